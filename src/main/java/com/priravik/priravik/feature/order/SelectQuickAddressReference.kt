/*
 * Binds the fragment's two-argument selectQuickAddress method to a receiver as a Function2 taking
 * an Int and a RouteAddress.
 */
package com.priravik.priravik.feature.order

import app.place.RouteAddress
import kotlin.jvm.internal.FunctionReferenceImpl

private class SelectQuickAddressReference(receiver: Any?) : FunctionReferenceImpl(
    2, receiver, OrderPanelFragment::class.java, "selectQuickAddress",
    "selectQuickAddress(ILcom/priravik/domain/model/route/RouteAddress;)V", 0
), Function2<Int, RouteAddress, Unit> {
    /**
     * Forwards both arguments to the receiver, which must be an OrderPanelFragment, or the cast
     * throws ClassCastException.
     */
    override fun invoke(p1: Int, p2: RouteAddress) {
        (receiver as OrderPanelFragment).selectQuickAddress(p1, p2)
    }
}
