/*
 * Requests the current address, then refreshes state only if bonusAvailable is true; a null value
 * counts as false.
 */
package com.priravik.priravik.feature.order

suspend fun loadPaymentMethods(fragment: OrderPanelFragment) {
    fragment.orderViewModel.getCurrentAddress(fragment.requireContext())
    if (fragment.orderViewModel.bonusAvailable.value ?: false) {
        fragment.orderViewModel.refreshState()
    }
}
