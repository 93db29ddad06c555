/*
 * Asks the trip view model to try showing cancel reasons with both flags false.
 */
package com.priravik.priravik.feature.trip

internal suspend fun showButtonsCoroutine(activity: TripActivity) {
	TripActivity.getTripViewModel(activity).tryToShowCancelReasons(false, false)
}
