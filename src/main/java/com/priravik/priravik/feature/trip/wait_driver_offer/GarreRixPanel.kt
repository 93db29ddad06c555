package com.priravik.priravik.feature.trip.wait_driver_offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.priravik.priravik.R
import dagger.hilt.android.AndroidEntryPoint
import pd.AppStyles

/**
 * The offer to keep waiting for a driver, shown while a trip is still searched for once the
 * server's "offerToWaitDriver" interval has passed (`WaitDriverOffersViewModel.offers`).
 */
@AndroidEntryPoint
class GarreRixPanel : Hilt_GarreRixPanel() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.garre_rix_panel, container, false)
        view.findViewById<View>(R.id.garreRixWait).setOnClickListener { dismissAllowingStateLoss() }
        return view
    }

    companion object {
        fun newInstance(): GarreRixPanel = GarreRixPanel()
    }
}
