package com.priravik.priravik.feature.order

import phone.PhoneUtils

internal class CallCenterCallback(
    private val fragment: OrderPanelFragment,
) : DeniedCreateOrderPanel.CallCenterCallback {

    override fun onCallCenterSelected(callCenterNumber: String?) {
        // A null number is passed straight through; requireContext throws when the fragment is
        // detached.
        PhoneUtils.call(fragment.requireContext(), callCenterNumber)
    }
}
