/*
 * Shows the order error snackbar, but only when the binding exists and no message view is already
 * showing.
 */
package com.priravik.priravik.feature.order

import resources.StringRes

private suspend fun OrderPanelFragment.showErrorMessage() {
    // The binding is read only after this check passes.
    if (isBindingAvailable()) {
        if (!binding.messageView.isShowing()) {
            makeSnackbar { it.setMessage(getResourceContext().getString(StringRes.orderErrorMessage)); it.setDuration(0) }
        }
    }
}
