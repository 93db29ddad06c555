/*
 * Suspending block that records a yes answer for the dialog buttons in analytics, then asks the
 * presenter to try changing the first address entry.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

internal class TaxiServiceLoadCoroutine(private val fragment: OrderServiceFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.analytics.setDialogButtons(btnYes = true, btnNo = false)
        fragment.orderPresenter.let {
            it.tryToChangeFirstAddressEntry(fragment.requireContext())
        }
    }
}
