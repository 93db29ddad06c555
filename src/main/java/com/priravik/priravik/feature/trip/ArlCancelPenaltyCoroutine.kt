/*
 * Asks the trip view model to try showing cancel reasons, passing true then false.
 */
package com.priravik.priravik.feature.trip

internal suspend fun arlCancelPenaltyCoroutine(activity: TripActivity) {
	TripActivity.getTripViewModel(activity).tryToShowCancelReasons(true, false)
}
