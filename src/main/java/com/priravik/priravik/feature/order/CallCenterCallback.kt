/*
 * Routes a call-center choice from the denied-order panel to the phone dialer, using the
 * fragment's context.
 */
package com.priravik.priravik.feature.order

import app.text.dialPhone

internal class CallCenterCallback(
    private val fragment: OrderPanelFragment,
) : DeniedCreateOrderPanel.CallCenterCallback {

    override fun onCallCenterSelected(callCenterNumber: String?) {
        dialPhone(fragment.requireContext(), callCenterNumber)
    }
}
