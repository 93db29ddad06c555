/*
 * Reports dialog button state to analytics, then asks the order view model to redo the first
 * address from the user's location.
 */
package com.priravik.priravik.feature.order

internal suspend fun OrderPanelFragment.enableLoading() {
    // With a null analytics the report is skipped, but the address update still runs.
    analytics?.setDialogButtons(true, false)
    orderViewModel.tryToChangeFirstAddressViaUserLocation()
}
