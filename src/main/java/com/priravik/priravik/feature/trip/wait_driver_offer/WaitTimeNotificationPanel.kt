/*
 * Shows a bottom-sheet dialog whose title reports a wait time, and closes it on a button tap or a
 * view-model close event. Data flows from the view model's panelValues through renderWaitTime into
 * the title text. Every close path sets the sheet's behavior to hidden, and the sheet callback
 * turns that state into a dismissal. The behavior is only known once onViewCreated has run, and
 * its callback is detached again in onDestroyView.
 */
package com.priravik.priravik.feature.trip.wait_driver_offer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.binding.LinearActionBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import dagger.hilt.android.AndroidEntryPoint
import strings.StringRes
import pd.AppStyles
import garrerix.WaitingPanelViewModel

@AndroidEntryPoint
class WaitTimeNotificationPanel : Hilt_WaitTimeNotificationPanel() {
    private lateinit var binding: LinearActionBinding

    /**
     * Stays null until onViewCreated. Every use goes through a safe call, so a tap or close event
     * that arrives earlier does nothing.
     */
    private var behavior: BottomSheetBehavior<View>? = null

    private val viewModel: WaitingPanelViewModel by viewModels()

    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Swipes, button taps and close events all end here. dismissAllowingStateLoss lets
                // the dialog close even after the host has saved its state.
                BottomSheetBehavior.STATE_HIDDEN -> dismissAllowingStateLoss()
            }
        }
    }

    companion object {
        fun newInstance(): WaitTimeNotificationPanel {
            return WaitTimeNotificationPanel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = LinearActionBinding.inflate(inflater, container, false)

        // The included row's header is hidden, so only the title text carries the wait time.
        binding.includedRow.tvHeader.visibility = View.GONE

        binding.submitButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                // Sets the hidden state instead of dismissing directly, so the tap follows the
                // same path as a swipe and is dismissed by the callback.
                behavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the callback so the container's behavior stops calling into this fragment after
        // its view is gone.
        behavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The dialog's bottom sheet container is the parent of the inflated root
        val bottomSheet = binding.root.parent as View
        // The non-null cast throws if the root has no parent, so this only works after the dialog
        // has attached the inflated view.
        val b = BottomSheetBehavior.from(bottomSheet).apply {
            addBottomSheetCallback(bottomSheetCallback)
        }
        behavior = b

        viewModel.closeEvents.observe(viewLifecycleOwner) {
            behavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        viewModel.panelValues.observe(viewLifecycleOwner) {
            renderWaitTime(it)
        }
    }

    /**
     * The triple is read positionally as minutes, seconds and free-wait text. For example, (3, 5,
     * text) fills the format's arguments in that order.
     */
    private fun renderWaitTime(values: Triple<Int, Int, String>) {
        val (min, sec, freeWaitTimeString) = values

        binding.titleText.setText(
            stringManager.getFormattedString(
                StringRes.waitTime,
                min,
                sec,
                freeWaitTimeString,
            )
        )
    }

}
