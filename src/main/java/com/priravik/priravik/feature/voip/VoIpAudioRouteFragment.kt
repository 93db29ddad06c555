/*
 * Offers three audio outputs in an expanded bottom sheet and switches the device's audio routing
 * to the chosen one. A tap calls onOptionClicked, which adjusts speakerphone and Bluetooth SCO
 * through AudioManager, tells the host activity, and dismisses the sheet. Dragging the sheet to
 * collapsed or hidden also dismisses it. show() adds the fragment under a fixed tag and skips the
 * call when a fragment with that tag is already found.
 */
package com.priravik.priravik.feature.voip

import android.content.Context
import android.media.AudioManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import app.binding.LinearPanelsBinding
import app.res.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class VoIpAudioRouteFragment : BottomSheetDialogFragment() {

    private lateinit var binding: LinearPanelsBinding

    /**
     * Evaluated once, on first use in a click. If it is null, the routing calls are skipped but
     * the listener and dismissal still run.
     */
    private val audioManager: AudioManager? by lazy { context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager }

    private var listener: AudioRouteListener? = null

    interface AudioRouteListener {
        fun onRouteChosen()
    }

    private inner class DismissOnCloseCallback : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (isDismissState(newState)) {
                dismissAllowingStateLoss()
            }
        }

        private fun isDismissState(newState: Int): Boolean {
            // Collapsed counts as closing because the sheet starts expanded, so a drag down
            // dismisses it instead of leaving it peeking.
            return newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            if (fragmentManager.findFragmentByTag("audio_routes_fragment") == null) {
                VoIpAudioRouteFragment().show(fragmentManager, "audio_routes_fragment")
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host context that implements AudioRouteListener is kept. Otherwise the choice is
        // not reported.
        listener = context as? AudioRouteListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LinearPanelsBinding.inflate(inflater, container, false)
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.firstPanel.setOnClickListener { onOptionClicked(it) }
        binding.thirdPanel.setOnClickListener { onOptionClicked(it) }
        binding.secondPanel.setOnClickListener { onOptionClicked(it) }

        val bottomSheet = view.parent as? View
        val bottomSheetParams = bottomSheet?.layoutParams as? CoordinatorLayout.LayoutParams
        // The behavior can only be read when the parent has CoordinatorLayout params. Without
        // them, the sheet gets no forced expansion and no dismiss callback.
        if (bottomSheet != null && bottomSheetParams != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
            behavior.addBottomSheetCallback(DismissOnCloseCallback())
            bottomSheetParams.behavior = behavior
        }
    }

    private fun onOptionClicked(view: View) {
        when (view.id) {
            ResourceIds.firstPanel -> {
                // Route audio to the Bluetooth headset
                audioManager?.isSpeakerphoneOn = false
                if (audioManager?.isBluetoothScoOn == false) {
                    audioManager?.startBluetoothSco()
                }
            }
            ResourceIds.secondPanel -> {
                // Route audio to the speakerphone
                if (audioManager?.isBluetoothScoOn == true) audioManager?.stopBluetoothSco()
                audioManager?.isSpeakerphoneOn = true
            }
            ResourceIds.thirdPanel -> {
                // Route audio to the earpiece
                audioManager?.isSpeakerphoneOn = false
                if (audioManager?.isBluetoothScoOn == true) audioManager?.stopBluetoothSco()
            }
        }

        // Runs right after the routing calls are issued. A Bluetooth SCO connection is set up
        // asynchronously, so it may not be active yet.
        listener?.onRouteChosen()
        dismissAllowingStateLoss()
    }
}
