package com.priravik.priravik.feature.edittrip

private class OpenEditPointScreen(private val activity: EditTripActivity, private val index: Int) {
    /**
     * Sends the current options together with the edited point index to analytics.
     */
    suspend operator fun invoke() {
        activity.routeAnalytics.setPoints(activity.interactor.optionsLoader.getOptions(), index)
    }
}
