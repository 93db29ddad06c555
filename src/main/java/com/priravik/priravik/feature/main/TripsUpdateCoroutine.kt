/*
 * Decides from a trip list whether to launch driver confirmation, passing the first cancelable
 * trip's end time as a string.
 */
package com.priravik.priravik.feature.main

import android.content.Context
import auth.login.IsAuthorizedUseCase
import com.priravik.priravik.feature.confirm_driver.ConfirmDriverActivity
import com.priravik.priravik.feature.services.tracking.TrackingService
import com.priravik.priravik.struct.TypedTripItem

// Opens driver confirmation for the first cancelable trip unless tracking is already running
internal suspend fun tripsUpdateCoroutine(
    trips: List<TypedTripItem>?,
    context: Context,
    isAuthorizedUseCase: IsAuthorizedUseCase
) {
    // A null list or a running tracking service ends the call before the authorization check.
    if (trips == null || TrackingService.isRunning(context)) {
        return
    }
    if (isAuthorizedUseCase.isAuthorized() && trips.any(TypedTripItem::isCancelable)) {
        ConfirmDriverActivity.start(context, trips.first { it.isCancelable }.endTime.toString())
    }
}
