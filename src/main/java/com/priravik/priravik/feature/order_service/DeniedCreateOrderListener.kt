/*
 * When the panel for a refused order reports a call-center choice, this dials that number.
 */
package com.priravik.priravik.feature.order_service

import app.text.dialPhone
import com.priravik.priravik.feature.order.DeniedCreateOrderPanel

class DeniedCreateOrderListener internal constructor(private val fragment: OrderServiceFragment) : DeniedCreateOrderPanel.CallCenterCallback {
    override fun onCallCenterSelected(callCenterNumber: String?) {
        // requireContext throws if the fragment is not attached when the callback arrives.
        dialPhone(fragment.requireContext(), callCenterNumber)
    }
}
