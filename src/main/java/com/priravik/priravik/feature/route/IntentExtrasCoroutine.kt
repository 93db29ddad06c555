/*
 * Opens address search for a point after the current last one, with that point's data bundle when
 * present. It then launches the intent if a launcher exists and reports the panel as toggled off
 * to the optional actions.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

class IntentExtrasCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val launcher: ActivityLauncher<Intent>?,
    private val actions: RoutePointsHelper.RoutePointActions?
) {
    suspend fun run() {

        // Because of the pre-increment below, the bundle index is count + 1: with 3 points it is
        // 4, and a null count gives 1.
        var pointsCount =
            viewModel.pointsCount.value ?: 0
        val intent =
            viewModel.createAddressSearchIntent(context)
                .apply {
                    // Extras for the point that follows the current last one
                    viewModel.getSearchAddressDataBundle(
                            context,
                            ++pointsCount
                        )?.let { putExtras(it) }
                }
        launcher?.launch(intent)
        actions?.onPanelToggled(false)

    }
}
