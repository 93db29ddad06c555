/*
 * Turns a TripActivity into a one-argument callback that forwards each trip data value to the
 * activity through its static accessor.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl
import app.trip3.HandleTripData

/**
 * Bound reference to [TripActivity]'s handleTrip, forwarded through the activity's accessor.
 */
internal class HandleTripReference(boundReceiver: Any?) : FunctionReferenceImpl(
    1, boundReceiver, TripActivity::class.java, "handleTrip",
    "handleTrip(Lcom/priravik/priravik/feature/trip/other/HandleTripData;)V", 0
), (HandleTripData) -> Any? {

    override fun invoke(handleTripData: HandleTripData) {
        handle(handleTripData)
    }

    fun handle(handleTripData: HandleTripData) {
        // The cast throws if the bound receiver is not a TripActivity.
        TripActivity.accessHandleTrip(receiver as TripActivity, handleTripData)
    }
}
