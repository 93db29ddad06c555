/*
 * Calls onPanelToggled(false), then opens AddressSearchActivity for a point placed right after the
 * given index. The optional adapter item goes into the search bundle.
 */
package com.priravik.priravik.feature.route

import android.content.Context
import android.content.Intent
import com.priravik.priravik.feature.address_search.AddressSearchActivity
import app.route.RoutePointsViewModel
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import route.RouteAdapterItem

internal class NonRoutePointAddCoroutine(
    private val listener: RoutePointsHelper.RoutePointActions?,
    private val context: Context,
    private val viewModel: RoutePointsViewModel,
    private val index: Int,
    private val item: RouteAdapterItem?,
    private val launcher: ActivityLauncher<Intent>?
) {

    suspend fun run() {
        listener?.onPanelToggled(false)

        // The intent is built explicitly here, where the edit-panel coroutines ask
        // viewModel.createAddressSearchIntent for theirs.
        val activity = Intent(context, AddressSearchActivity::class.java)
        // The position is index + 1, so index 2 gives 3. The item may be null.
        activity.putExtras(viewModel.getSearchAddressDataBundle(context, index + 1, item))
        launcher?.launch(activity)
    }
}
