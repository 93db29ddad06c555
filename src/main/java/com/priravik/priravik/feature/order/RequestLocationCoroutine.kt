/*
 * Asks the order view model to update the location using the fragment's context.
 */
package com.priravik.priravik.feature.order

private suspend fun OrderPanelFragment.requestUserLocation() {
    // requireContext throws IllegalStateException if the fragment is not attached.
    orderViewModel.updateLocation(requireContext())
}
