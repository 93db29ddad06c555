/*
 * Passes a chosen quick address and its index to the fragment's selectQuickAddress as a
 * two-argument function.
 */
package com.priravik.priravik.feature.order_service

import app.place.RouteAddress

internal class QuickAddressReference(private val fragment: OrderServiceFragment) : (Int, RouteAddress) -> Unit {

    override fun invoke(index: Int, address: RouteAddress) {
        fragment.selectQuickAddress(index, address)
    }
}
