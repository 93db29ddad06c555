/*
 * Turns a TripActivity into a one-argument callback that forwards each map focus to the activity
 * through its static accessor.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl
import tripdata.TripMapFocus

/**
 * Bound reference to [TripActivity]'s handleMapFocus, forwarded through the activity's accessor.
 */
internal class HandleMapFocusReference(boundReceiver: Any?) : FunctionReferenceImpl(
    1, boundReceiver, TripActivity::class.java, "handleMapFocus",
    "handleMapFocus(Lcom/priravik/priravik/feature/trip/other/TripMapFocus;)V", 0
), (TripMapFocus) -> Any? {

    override fun invoke(tripMapFocus: TripMapFocus) {
        handle(tripMapFocus)
    }

    fun handle(tripMapFocus: TripMapFocus) {
        // The cast throws if the bound receiver is not a TripActivity.
        TripActivity.accessHandleMapFocus(receiver as TripActivity, tripMapFocus)
    }
}
