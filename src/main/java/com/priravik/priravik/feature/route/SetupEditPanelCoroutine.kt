/*
 * Reads the clicked point position from state and shows a confirm dialog titled with that point's
 * title. It hands the dialog a lambda that launches EditPanelIntentCoroutine in scope to open the
 * address search for the same point. run returns once the dialog is shown; the search starts only
 * when the lambda is invoked.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import app.strings.StringManager
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SetupEditPanelCoroutine(
    private val context: Context,
    private val panel: StringManager,
    private val state: RoutePointAction,
    private val viewModel: RoutePointsViewModel,
    private val scope: CoroutineScope,
    private val launcher: ActivityLauncher<Intent>?,
    private val listener: RoutePointsHelper.RoutePointActions?
) {

    suspend fun run() {
        // The state must be an OnClickAction, or this cast throws ClassCastException.
        // EditPanelIntentCoroutine casts the same state again to read the index.
        val pos = (state as RoutePointAction.OnClickAction).index
        RoutePointsHelper.showConfirmDialog(
            context,
            panel,
            viewModel.getRoutePointTitle(pos),
            {
                // The whole state is passed on rather than pos, so the index is read from it a
                // second time.
                scope.launch {
                    EditPanelIntentCoroutine(
                        viewModel,
                        context,
                        state,
                        launcher,
                        listener
                    ).run()
                }
            })
    }

}
