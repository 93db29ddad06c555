/*
 * Suspends while the fragment's order view model initializes with the fragment's context.
 */
package com.priravik.priravik.feature.order

internal suspend fun initTwenty(fragment: OrderPanelFragment) {
    fragment.orderViewModel2.initialize(fragment.requireContext())
}
