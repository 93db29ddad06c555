/*
 * Applies an address chosen for the route point at index by logging it, storing it in the route
 * view model, then updating the edit route panel if present.
 */
package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.route.EditRoutePanel
import app.place.RouteAddress

internal class OnCreateRouteSetup(
    private val activity: EditTripActivity,
    private val index: Int,
    private val address: RouteAddress,
) {
    suspend operator fun invoke() {
        // Mode is null when the intent lacks that extra.
        activity.analytics.onAddressSelected(index, address, activity.intent?.getStringExtra("extraMode"), activity.tripViewModel.getRouteProvider().getRoutePoints())
        activity.routeViewModel.setPointAddress(index, address)
        (activity.supportFragmentManager.findFragmentByTag("edit_route") as? EditRoutePanel)?.updatePoint(index, address)
    }
}
