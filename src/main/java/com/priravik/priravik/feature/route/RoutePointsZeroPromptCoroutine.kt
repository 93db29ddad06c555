/*
 * Shows a confirmation dialog titled with the view model's route point title for index 0. The
 * dialog's callback starts IntentBuildCoroutine on the given scope, passing through the title.
 * That coroutine then opens address search and the edit screen for point 0.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import app.strings.StringManager
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RoutePointsZeroPromptCoroutine(
    private val scope: CoroutineScope,
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val stringManager: StringManager,
    private val launcher: ActivityLauncher<Intent>?,
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val title: String
) {

    suspend fun run() {
        RoutePointsHelper.showConfirmDialog(
            context = context,
            stringManager = stringManager,
            text = viewModel.getRoutePointTitle(0)
        ) {
            launchIntentBuildCoroutine(
                scope = scope,
                viewModel = viewModel,
                context = context,
                launcher = launcher,
                actions = actions,
                title = title
            )
        }
    }

    /**
     * Runs as a separate coroutine on scope, so its lifetime follows that scope rather than the
     * call of run. The title given to the constructor is forwarded unchanged, and the other
     * parameters mirror the class's fields.
     */
    private fun launchIntentBuildCoroutine(
        scope: CoroutineScope,
        viewModel: RoutePointsViewModel,
        context: Context,
        launcher: ActivityLauncher<Intent>?,
        actions: RoutePointsHelper.RoutePointActions?,
        title: String
    ) {
        scope.launch {
            IntentBuildCoroutine(
                viewModel = viewModel,
                context = context,
                launcher = launcher,
                actions = actions,
                title = title
            ).run()
        }
    }

}
