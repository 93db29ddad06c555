/*
 * Wraps toggleCancelLoader of one TripActivity as a one-argument function object and forwards each
 * Boolean it receives to that activity.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CancelLoaderReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "toggleCancelLoader", "toggleCancelLoader(Z)V", 0), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as TripActivity).toggleCancelLoader(p1)
    }
}
