/*
 * Opens address search for route point 0. It builds the view model's search intent and adds point
 * 0's data bundle when there is one. It then launches the intent if a launcher exists and opens
 * the edit screen for point 0 with the given title.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

class IntentBuildCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val launcher: ActivityLauncher<Intent>?,
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val title: String
) {
    suspend fun run() {

        val intent =
            viewModel.createAddressSearchIntent(context)
                .apply {
                    viewModel.getSearchAddressDataBundle(context, 0)?.let { putExtras(it) }
                }
        launcher?.launch(intent)
        actions?.openEditPointScreen(0, title)

    }
}
