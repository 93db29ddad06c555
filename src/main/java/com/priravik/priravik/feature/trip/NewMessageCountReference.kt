/*
 * Wraps showCountNewMessage of one TripActivity as a one-argument function object and forwards
 * each Int count to that activity.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl

internal class NewMessageCountReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "showCountNewMessage", "showCountNewMessage(I)V", 0), Function1<Int, Any?> {
    override fun invoke(p1: Int) {
        (receiver as TripActivity).showCountNewMessage(p1)
    }
}
