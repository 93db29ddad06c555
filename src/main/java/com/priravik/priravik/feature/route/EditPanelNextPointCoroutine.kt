/*
 * Starts the address search for a new point placed after the current ones, then calls
 * onPanelToggled(true) on the listener.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

internal class EditPanelNextPointCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val launcher: ActivityLauncher<Intent>?,
    private val listener: RoutePointsHelper.RoutePointActions?
) {

    suspend fun run() {
        val activity = viewModel.createAddressSearchIntent(context)
        // The position is the point count plus one, with a null count read as 0. With 3 points pos
        // is 4; with none it is 1.
        val pos = (viewModel.pointsCount.value ?: 0) + 1
        activity.putExtras(viewModel.getSearchAddressDataBundle(context, pos))
        launcher?.launch(activity)
        listener?.onPanelToggled(true)
    }

}
