package com.priravik.priravik.feature.route

import app.route.RoutePointsViewModel

// Resets route point 1 and clears its text and contact.
internal suspend fun RoutePointsHelper.setupRoutePointsContinuation(
    actions: RoutePointsHelper.RoutePointActions?,
    viewModel: RoutePointsViewModel
) {
    // With actions null, only the view model's text and contact for point 1 are cleared.
    actions?.onPointRemoved(1)
    actions?.onPointChanged(1)
    viewModel.setRoutePointText(1, null)
    viewModel.setRoutePointContact(1, null, null)
}
