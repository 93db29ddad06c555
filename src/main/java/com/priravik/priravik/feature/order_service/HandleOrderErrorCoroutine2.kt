package com.priravik.priravik.feature.order_service

import resources.StringRes

class HandleOrderErrorCoroutine2(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke() {
        // Nothing is shown while the order is hidden.
        if (fragment.isOrderShown()) {
            val adapter = fragment.pendingAdapter
            // A null adapter counts as not loading, so the snackbar is skipped only while item 0
            // reports loading.
            if (adapter?.isItemLoading(0) != true) {
                fragment.showSnack {
                    setMessage(fragment.localizedContext().getString(StringRes.orderErrorMessage))
                    setDuration(0)
                }
            }
        }
    }
}
