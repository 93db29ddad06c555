package com.priravik.priravik.feature.edittrip

import com.priravik.priravik.feature.route.EditRoutePanel
import app.place.RouteAddress

private class OnCreateRouteSetup(
    private val activity: EditTripActivity,
    private val index: Int,
    private val address: RouteAddress,
) {
    suspend operator fun invoke() {
        // Records analytics first, then pushes the same address to the route panel and, if
        // present, the edit_route fragment.
        activity.routeAnalytics.setRoute(index, address, activity.intent?.getStringExtra("extraMode"), activity.interactor.optionsLoader.getOptions())
        activity.routePanelController.updateRoutePoint(index, address)
        (activity.supportFragmentManager.findFragmentByTag("edit_route") as? EditRoutePanel)?.updatePoint(index, address)
    }
}
