/*
 * Opens the address search screen for the point at a clicked position, with that point's search
 * bundle as extras. It then tells the listener which point is being edited.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

internal class EditPanelIntentCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val action: RoutePointAction,
    private val launcher: ActivityLauncher<Intent>?,
    private val listener: RoutePointsHelper.RoutePointActions?
) {

    suspend fun run() {
        val activity = viewModel.createAddressSearchIntent(context)
        // The action must be an OnClickAction, or this cast throws ClassCastException.
        val pos = (action as RoutePointAction.OnClickAction).index
        activity.putExtras(viewModel.getSearchAddressDataBundle(context, pos))
        // With a null launcher nothing starts, but the listener is still told on the next line.
        launcher?.launch(activity)
        listener?.openEditPointScreen(pos)
    }

}
