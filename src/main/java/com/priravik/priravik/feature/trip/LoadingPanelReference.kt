/*
 * Wraps loadingPanel of one TripActivity as a one-argument function object and forwards each
 * Boolean it receives to that activity.
 */
package com.priravik.priravik.feature.trip

import kotlin.jvm.internal.FunctionReferenceImpl

internal class LoadingPanelReference(receiver: TripActivity) :
    FunctionReferenceImpl(1, receiver, TripActivity::class.java, "loadingPanel", "loadingPanel(Z)V", 0), Function1<Boolean, Any?> {
    override fun invoke(p1: Boolean) {
        (receiver as TripActivity).loadingPanel(p1)
    }
}
