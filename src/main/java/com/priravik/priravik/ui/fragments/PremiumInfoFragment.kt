/*
 * Shows one premium info string in a TextView. newInstance puts the string into the arguments, and
 * onCreateView reads it back, preferring the copy saved by onSaveInstanceState. It then passes the
 * string through RideTextHelper. A null or empty string leaves the layout's text unchanged.
 */
package com.priravik.priravik.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.R
import com.priravik.priravik.utils.RideTextHelper

class PremiumInfoFragment : BaseSnackbarFragment() {

    companion object {

        private const val PREMIAL_INFO = "premial_info"

        fun newInstance(premialInfo: String?): PremiumInfoFragment {
            val args = Bundle()
            args.putString(PREMIAL_INFO, premialInfo)

            val fragment = PremiumInfoFragment()
            fragment.arguments = args

            return fragment
        }
    }

    private var premialInfo: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.premium_info_layout, container, false)

        // Saved state comes first so the value survives recreation. Otherwise the factory argument
        // is used. Either one can be null.
        premialInfo = savedInstanceState?.getString(PREMIAL_INFO) ?: arguments?.getString(PREMIAL_INFO)

        val tvPremialInfo = view.findViewById<TextView>(R.id.tvPremialInfo)
        val premialInfoText = premialInfo?.takeIf { it.isNotEmpty() } ?: return view

        val context = view.context
        val infoText = RideTextHelper.withPremiumRubIconDp(context, premialInfoText, 20)
        tvPremialInfo.setText(infoText, TextView.BufferType.SPANNABLE)
        val maximPremRub = resources.getString(common.R.string.maximpremrub)
        // Screen readers get the shown text with every #maximpremrub# token replaced by the string
        // resource. Without the token, the text is used as it is.
        tvPremialInfo.contentDescription = tvPremialInfo.text?.toString()?.replace("#maximpremrub#", maximPremRub)

        return view
    }

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        out.putString(PREMIAL_INFO, premialInfo)
    }
}
