/*
 * Handles the price details panel: confirming clicks section 1 of the fragment's price button, and
 * closing does nothing.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

class PriceDetailsListener(private val fragment: OrderServiceFragment) : PriceDetailsPanel.Listener {

    override fun onConfirmed() {
        fragment.binding.bPrice.performSectionClick(1)
    }

    override fun onClosed() {
    }
}
