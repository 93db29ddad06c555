/*
 * Clears route point 0: notifies the optional actions, then nulls that point's text and contact in
 * the view model.
 */
package com.priravik.priravik.feature.route

import app.route.RoutePointsViewModel

class ClearRouteCoroutine(
    private val actions: RoutePointsHelper.RoutePointActions?,
    private val viewModel: RoutePointsViewModel
) {

    suspend fun run() {
        actions?.onPointRemoved(0)
        actions?.onPointChanged(0)
        viewModel.setRoutePointText(0, null)
        viewModel.setRoutePointContact(0, null, null)
    }
}
