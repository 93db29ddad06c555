package com.priravik.priravik.feature.order

private suspend fun OrderPanelFragment.enableLoading() {
    // Dialog buttons are set in analytics before the state refresh runs.
    analytics.setDialogButtons(true, false)
    orderViewModel.refreshState()
}
