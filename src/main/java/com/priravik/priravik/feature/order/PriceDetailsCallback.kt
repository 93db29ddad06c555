/*
 * Listens to the price details panel and, when it is confirmed, performs a click on section 1 of
 * the price view.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel

class PriceDetailsCallback(private val fragment: OrderPanelFragment) : PriceDetailsPanel.Listener {

    override fun onClosed() {

    }

    override fun onConfirmed() {
        fragment.binding.bPrice.performSectionClick(1)
    }
}
