package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher

/**
 * Opens the address search for point 1.
 */
class EditRouteIntentCoroutine(
    private val viewModel: RoutePointsViewModel,
    private val context: Context,
    private val launcher: ActivityLauncher<Intent>?,
    private val actions: RoutePointsHelper.RoutePointActions?
) {
    suspend fun run() {
        val intent = viewModel.createAddressSearchIntent(context)
        viewModel.getSearchAddressDataBundle(context, 1)?.let { intent.putExtras(it) }
        launcher?.launch(intent)
        // Uses the same index as the search's data bundle, so the two calls must change together.
        actions?.openEditPointScreen(1)
    }
}
