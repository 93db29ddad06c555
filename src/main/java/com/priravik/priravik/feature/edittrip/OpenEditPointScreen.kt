package com.priravik.priravik.feature.edittrip

internal class OpenEditPointScreen(private val activity: EditTripActivity, private val index: Int) {
    /**
     * Sends the current route points together with the edited point index to analytics.
     */
    suspend operator fun invoke() {
        activity.analytics.onAddressClicked(activity.tripViewModel.getRouteProvider().getRoutePoints().filterNotNull(), index)
    }
}
