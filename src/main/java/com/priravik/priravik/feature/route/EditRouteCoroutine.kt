/*
 * Starts route editing in one of two ways, chosen by the view model's point count. With more than
 * one point it opens an edit-route panel. Otherwise it shows a confirmation dialog carrying the
 * change warning, and the dialog's callback hands off to EditRouteIntentCoroutine in a new
 * coroutine on the given scope.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import app.route.RoutePointsViewModel
import app.strings.StringManager
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class EditRouteCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val stringManager: StringManager,
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val fragmentManager: FragmentManager,
    private val scope: CoroutineScope,
    private val launcher: ActivityLauncher<Intent>?

) {

    suspend fun run() {
        // A missing count is treated as 0, so an unset value takes the dialog branch, just as
        // counts of 0 and 1 do.
        val pointsCount = viewModel.pointsCount.value ?: 0
        // With more than one point the whole route is edited in a panel
        if (pointsCount > 1) {
            actions?.onSearchCancelled()
            val panel = viewModel.createEditRoutePanel()
            // If the view model returns no panel, nothing is shown, although the search was
            // already cancelled.
            panel?.show(fragmentManager, "edit_route")
        } else {
            RoutePointsHelper.showConfirmDialog(
                context = context,
                stringManager = stringManager,
                text = viewModel.getChangeWarning(1)
            ) {
                launchEditRouteIntentCoroutine()
            }
        }
    }

    private fun launchEditRouteIntentCoroutine() {
        scope.launch {
            EditRouteIntentCoroutine(
                viewModel = viewModel,
                context = context,
                launcher = launcher,
                actions = actions
            ).run()
        }
    }

}
