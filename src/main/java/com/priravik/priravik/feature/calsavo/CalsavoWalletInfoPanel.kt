/*
 * Shows a wallet id in a bottom sheet and lets the user copy it to the clipboard. newInstance
 * stores the id in the arguments. onCreate inflates the content once, fills the number text from
 * those arguments and wires up the copy button. setupDialog then attaches that view to the dialog,
 * takes its BottomSheetBehavior and posts an expansion; the sheet callback dismisses the panel
 * once the sheet is hidden. contentView must be set in onCreate before setupDialog runs, because
 * setupDialog reads it.
 */
package com.priravik.priravik.feature.calsavo

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import res.StringRes
import app.ui.showToast
import app.res.LayoutIds
import app.res.ResourceIds
import pd.AppStyles

class CalsavoWalletInfoPanel : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * A null walletId is stored as is; the number text then stays empty and the copy button
         * does nothing.
         */
        fun newInstance(walletId: String?) = CalsavoWalletInfoPanel().apply {
            arguments = Bundle().apply {
                putString("extraWalletId", walletId)
            }
        }
    }

    private lateinit var contentView: View
    /**
     * Stays null if setupDialog fails, so expandSheet's safe call then does nothing.
     */
    private var sheetBehavior: BottomSheetBehavior<View>? = null

    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                // Swiping the sheet down only hides it, so the fragment is dismissed here; the
                // state-loss variant lets this go through even after the host's state is saved.
                dismissAllowingStateLoss()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, AppStyles.BottomSheetDialogTheme)
        // Inflated without a parent because no dialog exists yet; setupDialog attaches it later.
        contentView = View.inflate(context, LayoutIds.calsavoWalletInfo, null).apply {
            findViewById<TextView>(ResourceIds.cardNumberTextView)?.apply {
                text = arguments?.getString("extraWalletId")
            }
            // Copies the shown wallet id to the clipboard
            findViewById<View>(ResourceIds.copyCardsNumberButton)?.setOnClickListener {
                // Reads the text view at click time, not the argument; a null or empty text skips
                // both the copy and the toast.
                contentView.findViewById<TextView>(ResourceIds.cardNumberTextView).text
                    ?.takeUnless { it.isNullOrEmpty() }
                    ?.let { number ->
                        (requireContext().getSystemService(Context.CLIPBOARD_SERVICE)
                                as? ClipboardManager)
                            ?.apply {
                                this.setPrimaryClip(
                                    ClipData.newPlainText(
                                        "text",
                                        number
                                    )
                                )
                                requireContext().showToast(getString(StringRes.copiedToClipboard), false)
                            }
                    }
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        runCatching {
            dialog.setContentView(contentView)
            (contentView.parent as View).let { bottomSheetView ->
                sheetBehavior = BottomSheetBehavior.from(bottomSheetView).apply {
                    // With collapsing skipped, dragging down goes from expanded straight to
                    // hidden, which triggers the dismiss in sheetCallback.
                    this.skipCollapsed = true
                    addBottomSheetCallback(sheetCallback)
                }
            }
            // Expansion runs 200 ms after setup; expandSheet re-checks isFragmentActive because
            // the panel may be gone by then.
            contentView.postDelayed({ expandSheet() }, 200)
        }.onFailure {
            // Close the panel if the bottom sheet can't be set up
            dismissAllowingStateLoss()
        }
    }

    private fun expandSheet() {
        if (!isFragmentActive()) return
        sheetBehavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

}
