/*
 * Shows an alert dialog where the user steps a seat count up and down between 1 and the number of
 * free seats, then reports the result to a SeatsCallbacks listener. The free-seat limit comes from
 * the arguments or from saved state, while the current count starts at 1 in a field. Each button
 * callback sets resultReported before it calls the listener. The fragment's own onDismiss then
 * reports a cancellation only when neither button has done so.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.priravik.priravik.utils.DialogButtonLayout
import com.priravik.priravik.utils.DialogCallbackAdapter
import com.priravik.tools.DialogExtension
import util.DigitConverter
import util.FeatureFlags
import app.res.LayoutIds
import app.res.ResourceIds
import strings.StringRes
import pd.AppStyles

class SelectSeatsDialogFragment : BaseDialogFragment() {

    /**
     * The upper bound for incrementSeats, read in onCreate and written back in
     * onSaveInstanceState.
     */
    private var maxSeats = 0
    /**
     * Starts at 1 and never drops below 1. It is not written to saved state, so a recreated dialog
     * starts again at 1.
     */
    private var seatCount = 1
    private var callbacks: SeatsCallbacks? = null
    /**
     * Set by either button callback, so that onDismiss does not report a second result.
     */
    private var resultReported = false

    /**
     * A count of 1 would become 0, which fails the check, so the count and the text stay as they
     * are.
     */
    private fun decrementSeats(seatView: TextView) {
        val newSeatCount = seatCount - 1

        if (newSeatCount > 0) {
            seatCount = newSeatCount
            seatView.text = formatSeatCount()
        }
    }

    /**
     * With maxSeats 3 and a count of 3, the next value 4 is rejected. When maxSeats is 0, the
     * count stays at its starting 1.
     */
    private fun incrementSeats(seatView: TextView) {
        val newSeatCount = seatCount + 1

        if (newSeatCount <= maxSeats) {
            seatCount = newSeatCount
            seatView.text = formatSeatCount()
        }
    }

    /**
     * The count is shown in Persian digits only while that feature flag is on; otherwise the plain
     * decimal string is used.
     */
    private fun formatSeatCount(): CharSequence =
        seatCount.toString().let { value ->
            if (FeatureFlags.isPersianDigitsEnabled()) {
                DigitConverter.toPersianDigits(value)
            } else {
                value
            }
        }

    fun setCallbacks(value: SeatsCallbacks?) {
        callbacks = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over the initial arguments
        maxSeats = (savedInstanceState ?: arguments)?.getInt("extraFreeSeats") ?: 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder =
            AlertDialog.Builder(requireActivity(), AppStyles.AlertDialogTheme)
        val inflater = requireActivity().getLayoutInflater()
        val view = inflater.inflate(LayoutIds.selectSeatsDialog, null)
        val seatView = view.findViewById<TextView>(ResourceIds.seatsCountText)
        val plusBtn = view.findViewById<FloatingActionButton>(ResourceIds.increaseSeatsButton)
        val minusBtn = view.findViewById<FloatingActionButton>(ResourceIds.decreaseSeatsButton)

        minusBtn.setOnClickListener { decrementSeats(seatView) }
        plusBtn.setOnClickListener { incrementSeats(seatView) }
        // A polite live region lets screen readers announce each new count without interrupting.
        seatView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE)
        seatView.text = formatSeatCount()
        isCancelable = true
        builder.setView(view)
        val dialog = builder.create()
        // Sets up two buttons, positive and negative, with no neutral button.
        DialogButtonLayout.setupButtons(
            dialog = dialog,
            buttonsLayout = view.findViewById<ViewGroup>(ResourceIds.dialogButtonsContainer),
            positiveText = getString(StringRes.confirmButtonText),
            negativeText = getString(StringRes.cancelButtonText),
            neutralText = null,
            listener = object : DialogCallbackAdapter() {
                // Any exception thrown by the listener is caught by runCatching and dropped, and
                // the empty let turns the Result into Unit.
                override fun onDismiss(dialog: DialogInterface?) = runCatching {
                    // Set before the listener call, so the flag holds even if the call throws.
                    resultReported = true
                    callbacks?.onSeatsConfirmed(dialog, seatCount)
                }.let {  }

                override fun onConfirm(dialog: DialogInterface?) = runCatching {
                    resultReported = true
                    callbacks?.onSeatsCancelled(dialog)
                }.let {  }
            }
        )

        // Asks for the soft keyboard to be visible whenever the dialog window is shown.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)

        DialogExtension.tryToLinkify(dialog)

        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports a cancellation only when no button callback has already reported a result.
        if (!resultReported) {
            callbacks?.onSeatsCancelled(dialog)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the limit is saved; onCreate prefers this bundle over the arguments when it exists.
        outState.putInt("extraFreeSeats", maxSeats)
    }

    interface SeatsCallbacks {

        fun onSeatsConfirmed(instance: DialogInterface?, value: Int)

        fun onSeatsCancelled(instance: DialogInterface?)
    }

    companion object {

        /**
         * The limit goes into the arguments, but the listener only into a field, so a recreated
         * dialog has no listener.
         */
        fun create(callbacks: SeatsCallbacks, freeSeats: Int): SelectSeatsDialogFragment {
            return SelectSeatsDialogFragment().apply {
                setCallbacks(callbacks)
                arguments = Bundle().apply {
                    putInt("extraFreeSeats", freeSeats)
                }
            }
        }
    }
}
