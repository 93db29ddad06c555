/*
 * When invoked, triggers an update of the additional options held by the fragment's order
 * presenter.
 */
package com.priravik.priravik.feature.order_service

import kotlinx.coroutines.CoroutineScope

class OnAttachRefreshCoroutine(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        fragment.orderPresenter.run {
            updateAdditionalOptions()
        }
    }
}
