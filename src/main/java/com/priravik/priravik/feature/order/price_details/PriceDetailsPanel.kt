/*
 * A bottom-sheet dialog shows a list of penalty items and a price header, with a button that
 * confirms. newInstance sets the listener on the instance and puts the button name and uid into
 * the arguments. onCreate inflates the content, wires the button, observes the view model and logs
 * an open event. setupDialog, which runs after onCreate because it reads contentView, attaches
 * that view, hooks the sheet behavior and schedules expansion. onDestroy logs a close event,
 * unhooks the callback and notifies the listener.
 */
package com.priravik.priravik.feature.order.price_details

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.res.LayoutIds
import app.res.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.tools.StringExtension
import feature.penalty.ui.PenaltyItemsAdapter
import feature.penalty.ui.PenaltyViewModel
import javax.inject.Inject
import pd.AppStyles

class PriceDetailsPanel : Hilt_PriceDetailsPanel() {

    interface Listener {
        fun onClosed()
        fun onConfirmed()
    }

    companion object {
        /**
         * The listener is held in a field, not in the arguments bundle, so an instance rebuilt
         * from saved state has no listener until setListener is called again.
         */
        fun newInstance(listener: Listener?, priceButtonName: String? = null, uid: String? = null): PriceDetailsPanel {
            return PriceDetailsPanel().apply {
                setListener(listener)
                arguments = Bundle().apply {
                    putString("extraPriceButtonName", priceButtonName)
                    putString("extraUid", uid)
                }
            }
        }
    }

    @Inject
    lateinit var analytics: EventHandler
    private lateinit var contentView: View
    private var listener: Listener? = null
    private var sheetBehavior: BottomSheetBehavior<View>? = null
    private var recyclerView: RecyclerView? = null
    private var priceButton: PriceTextAccentButton? = null
    private var adapter: PenaltyItemsAdapter? = null
    /**
     * The sheet is made hideable in setupDialog, so swiping it down reaches STATE_HIDDEN, and this
     * callback then dismisses the dialog.
     */
    private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(view: View, offset: Float) {

        }

        override fun onStateChanged(sheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }
    private val viewModel: PenaltyViewModel by viewModels()

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.priceDetailsPanel)

        // The view is inflated here rather than in setupDialog, which needs contentView to be
        // ready when it runs.
        contentView = View.inflate(context, LayoutIds.priceDetailsPanel, null)
        recyclerView = contentView.findViewById(ResourceIds.priceDetailsList)
        priceButton = contentView.findViewById(ResourceIds.priceButton)
        recyclerView?.run {
            layoutManager = LinearLayoutManager(requireContext())
        }
        // The button text is replaced only when a name was passed to newInstance.
        arguments?.getString("extraPriceButtonName")?.let { name ->
            priceButton?.setSectionTextValue(1, name)
        }

        priceButton?.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onFirstClicked() {
                // Confirming calls onConfirmed first, then dismisses; onDestroy then calls
                // onClosed, so the listener gets onConfirmed followed by onClosed.
                listener?.onConfirmed()
                dismissAllowingStateLoss()
            }

            override fun onSecondClicked() {
            }
        })

        // Each emission builds a new adapter, so the whole list is replaced rather than updated in
        // place.
        viewModel.items.observe(this) {
            adapter = PenaltyItemsAdapter(it)
            recyclerView?.adapter = adapter
        }

        // The header is a pair: the first part goes to the title and the second part to the
        // subtitle, and both are parsed as HTML.
        viewModel.header.observe(this) {
            priceButton?.setPriceTitleText(StringExtension.fromHtml(it.first))
            priceButton?.setPriceSubtitleText(StringExtension.fromHtml(it.second))
        }

        analytics.onEvent(
            AnalyticsEvent2(
                "wPriceDetailsPanelOpen",
                mapOf("uid" to (arguments?.getString("extraUid") ?: ""))
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        analytics.onEvent(
            AnalyticsEvent2(
                "bPriceDetailsPanelClose",
                mapOf("uid" to (arguments?.getString("extraUid") ?: ""))
            )
        )
        // Removing the callback stops the behavior from calling back into this fragment after it
        // is destroyed.
        sheetBehavior?.removeBottomSheetCallback(sheetCallback)
        listener?.onClosed()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the listener on detach stops it from being kept after the fragment leaves its
        // host.
        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // If any step fails, for example when BottomSheetBehavior.from finds no behavior on the
        // parent view, the panel dismisses itself instead of throwing.
        try {
            dialog.setContentView(contentView)
            sheetBehavior = BottomSheetBehavior.from(contentView.parent as View)
            sheetBehavior?.run {
                isHideable = true
                addBottomSheetCallback(sheetCallback)
            }
            // Expand the sheet once the dialog has had time to lay out
            contentView.postDelayed({ expandSheet() }, 200)
        } catch (throwable: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private fun expandSheet() {
        // The delayed call expands the sheet only when isSheetShown returns true, and does nothing
        // otherwise.
        if (isSheetShown()) {
            sheetBehavior?.run { state = BottomSheetBehavior.STATE_EXPANDED }
        }
    }
}
