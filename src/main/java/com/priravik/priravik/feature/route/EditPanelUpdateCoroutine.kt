/*
 * Swaps the route points at fromIndex and toIndex in the view model, after calling the listener's
 * onReversePoints.
 */
package com.priravik.priravik.feature.route

import app.route.RoutePointsViewModel

internal class EditPanelUpdateCoroutine(
    private val listener: RoutePointsHelper.RoutePointActions?,
    private val viewModel: RoutePointsViewModel,
    private val state: RoutePointAction.ChangePositionAction
) {

    suspend fun run() {
        listener?.onReversePoints()
        viewModel.swapRoutePoints(state.fromIndex, state.toIndex)
    }

}
