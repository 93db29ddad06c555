/*
 * Removes the route point at state.index, calling the listener's onPointRemoved before the view
 * model drops it.
 */
package com.priravik.priravik.feature.route

import app.route.RoutePointsViewModel

internal class EditPanelCompleteCoroutine(
    private val listener: RoutePointsHelper.RoutePointActions?,
    private val viewModel: RoutePointsViewModel,
    private val state: RoutePointAction.RemovePointAction
) {

    suspend fun run() {
        // The listener gets the index while the point still exists in the view model.
        listener?.onPointRemoved(state.index)
        viewModel.removeRoutePoint(state.index)
    }

}
