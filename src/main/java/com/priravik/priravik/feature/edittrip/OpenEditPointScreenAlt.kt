package com.priravik.priravik.feature.edittrip

internal class OpenEditPointScreenAlt(private val activity: EditTripActivity, private val index: Int) {
    /**
     * Same as OpenEditPointScreen, for the list's points: the route and the point index go to analytics.
     */
    suspend operator fun invoke() {
        activity.analytics.onAddressClicked(activity.tripViewModel.getRouteProvider().getRoutePoints().filterNotNull(), index)
    }
}
