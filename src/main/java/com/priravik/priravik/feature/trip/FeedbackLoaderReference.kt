/*
 * Wraps toggleFeedbackLoader of one TripActivity as a one-argument function object and forwards
 * each Boolean it receives to that activity.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl

internal class FeedbackLoaderReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "toggleFeedbackLoader", "toggleFeedbackLoader(Z)V", 0), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as TripActivity).toggleFeedbackLoader(p1)
    }
}
