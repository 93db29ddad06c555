package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.trip.cancel.penalty.models.CancelTripPenaltyInfoUI
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Bound one-argument reference; the name and JVM signature here must match showCancelTripPenalty
 * on TripActivity.
 */
internal class CancelTripPenaltyReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "showCancelTripPenalty", "showCancelTripPenalty(Lcom/priravik/priravik/feature/trip/cancel/penalty/models/CancelTripPenaltyInfoUI;)V", 0), Function1<CancelTripPenaltyInfoUI, Unit> {
    override fun invoke(p0: CancelTripPenaltyInfoUI) {
        (receiver as TripActivity).showCancelTripPenalty(p0)
    }
}
