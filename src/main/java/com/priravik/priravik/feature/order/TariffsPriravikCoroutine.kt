/*
 * Stores one tariff and its carrier, then refreshes the order view model.
 */
package com.priravik.priravik.feature.order

import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff

internal suspend fun tariffsPriravik(fragment: OrderPanelFragment, tariff: Tariff?, carrier: Carrier) {
    // A null tariff passes null, not an empty list.
    fragment.tariffsViewModel.setTariffs(fragment.requireContext(), tariff?.let { mutableListOf(it) }, carrier)
    fragment.orderViewModel2.refresh()
}
