/*
 * A bottom sheet that offers to call the call centre. The number is kept in the fragment
 * arguments, and the callback in a field set by newInstance.
 */
package com.priravik.priravik.feature.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.R

/**
 * Shown when the rider may not create orders in the login's city: the call centre's number,
 * which the callback dials.
 */
class DeniedCreateOrderPanel : BottomSheetDialogFragment() {

    interface CallCenterCallback {
        fun onCallCenterSelected(callCenterNumber: String?)
    }

    /**
     * Kept in a field, not in the arguments. If the panel is recreated this is null, and a tap
     * only closes the panel.
     */
    private var callbacks: CallCenterCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.denied_create_order_panel, container, false)
        // Read from the arguments, so a recreated panel still has the number.
        val number = arguments?.getString("callCenterNumber")
        view.findViewById<TextView>(R.id.deniedCallCenterButton).apply {
            // Without a number there is nothing to dial.
            visibility = if (number.isNullOrBlank()) View.GONE else View.VISIBLE
            setOnClickListener {
                // The callback gets the number before the panel closes.
                callbacks?.onCallCenterSelected(number)
                dismissAllowingStateLoss()
            }
        }
        return view
    }

    companion object {
        /**
         * Either value may be null.
         */
        fun newInstance(callCenterNumber: String?, callbacks: CallCenterCallback?): DeniedCreateOrderPanel {
            return DeniedCreateOrderPanel().apply {
                this.callbacks = callbacks
                arguments = Bundle().apply { putString("callCenterNumber", callCenterNumber) }
            }
        }
    }
}
