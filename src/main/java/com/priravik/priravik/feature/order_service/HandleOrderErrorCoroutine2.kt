package com.priravik.priravik.feature.order_service

import resources.StringRes

class HandleOrderErrorCoroutine2(
    private val fragment: OrderServiceFragment
) {
    suspend operator fun invoke() {
        // Nothing is shown while the order is hidden.
        if (fragment.isViewAvailable()) {
            val loading = fragment.routeViewModel.isFromRoutePointLoading().value
            // A null value counts as not loading, so the snackbar is skipped only while item 0 (the
            // pickup point) reports loading.
            if (loading != true) {
                fragment.showSnack {
                    setMessage(fragment.localizedContext().getString(StringRes.orderErrorMessage))
                    setDuration(0)
                }
            }
        }
    }
}
