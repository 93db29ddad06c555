/*
 * Binds one TripActivity's showCancelTripPenalty to a one-argument function object, so code
 * holding only a function type can pass penalty info to that activity.
 */
package com.priravik.priravik.feature.trip

import feature.penalty.model.CancelTripPenaltyInfo
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CancelTripPenaltyReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "showCancelTripPenalty", "showCancelTripPenalty(Lfeature/penalty/model/CancelTripPenaltyInfo;)V", 0), Function1<CancelTripPenaltyInfo, Any?> {
    override fun invoke(p0: CancelTripPenaltyInfo) {
        (receiver as TripActivity).showCancelTripPenalty(p0)
    }
}
