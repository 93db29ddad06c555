/*
 * Sets the reloading flag first, then asks the view model to reload the order.
 */
package com.priravik.priravik.feature.order

private suspend fun OrderPanelFragment.loadPayment() {
    orderViewModel.setReloading(true)
    orderViewModel.reloadOrder()
}
