/*
 * Shows a confirmation dialog titled with the view model's route point title for a null index. The
 * dialog's callback starts IntentExtrasCoroutine on the given scope, which opens address search
 * for a new point.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import app.route.RoutePointsViewModel
import app.strings.StringManager
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RoutePointsPromptCoroutine(
    private val scope: CoroutineScope,
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val stringManager: StringManager,
    private val launcher: ActivityLauncher<Intent>?,
    private val actions: RoutePointsHelper.RoutePointActions?
) {

    suspend fun run() {
        RoutePointsHelper.showConfirmDialog(
            context = context,
            stringManager = stringManager,
            text = viewModel.getRoutePointTitle(null)
        ) {
            launchExtrasCoroutine(
                scope = scope,
                viewModel = viewModel,
                context = context,
                launcher = launcher,
                actions = actions
            )
        }
    }

    /**
     * Launching on scope ties the new coroutine's lifetime to that scope rather than to the call
     * of run. The parameters carry the same values as the class's fields of the same names.
     */
    private fun launchExtrasCoroutine(
        scope: CoroutineScope,
        viewModel: RoutePointsViewModel,
        context: Context,
        launcher: ActivityLauncher<Intent>?,
        actions: RoutePointsHelper.RoutePointActions?
    ) {
        scope.launch {
            IntentExtrasCoroutine(
                viewModel = viewModel,
                context = context,
                launcher = launcher,
                actions = actions
            ).run()
        }
    }

}
