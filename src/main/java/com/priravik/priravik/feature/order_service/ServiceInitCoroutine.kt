/*
 * Suspending block that asks the fragment's order presenter to try opening the agreement, using
 * the fragment's context.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

internal class ServiceInitCoroutine(private val fragment: OrderServiceFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.let {
            it.tryOpenAgreement(fragment.requireContext())
        }
    }
}
