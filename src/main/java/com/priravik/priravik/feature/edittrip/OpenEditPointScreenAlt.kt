package com.priravik.priravik.feature.edittrip

private class OpenEditPointScreenAlt(private val activity: EditTripActivity, private val index: Int) {
    /**
     * Same as OpenEditPointScreen: current options plus point index go to analytics.
     */
    suspend operator fun invoke() {
        activity.routeAnalytics.setPoints(activity.interactor.optionsLoader.getOptions(), index)
    }
}
