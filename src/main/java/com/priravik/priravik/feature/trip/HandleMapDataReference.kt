/*
 * Turns a TripActivity into a one-argument callback that forwards each map data value to the
 * activity through its static accessor, dropping the returned job.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.AdaptedFunctionReference
import app.trip3.TripMapData

/**
 * Adapted reference to [TripActivity]'s handleMapData; the returned job is ignored.
 */
internal class HandleMapDataReference(boundReceiver: Any?) : AdaptedFunctionReference(
    1, boundReceiver, TripActivity::class.java, "handleMapData",
    "handleMapData(Lcom/priravik/priravik/feature/trip/other/TripMapData;)Lkotlinx/coroutines/Job;", 8
), (TripMapData) -> Any? {

    override fun invoke(tripMapData: TripMapData) {
        handle(tripMapData)
    }

    fun handle(tripMapData: TripMapData) {
        // The cast throws if the bound receiver is not a TripActivity.
        TripActivity.accessHandleMapData(receiver as TripActivity, tripMapData)
    }
}
