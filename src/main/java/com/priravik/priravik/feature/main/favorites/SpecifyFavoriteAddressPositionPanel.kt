/*
 * Shows a bottom sheet of route points so the user can pick the one a favorite address should
 * take. The points arrive in the arguments under "extraPoints", put there by newInstance. onCreate
 * reads them and builds the list, and setupDialog then attaches that list to the dialog, registers
 * the hide callback and expands the sheet after a delay. Choosing a row closes the sheet and
 * passes the row's index to the listener. Rows for delivery points are collapsed, so they cannot
 * be chosen.
 */
package com.priravik.priravik.feature.main.favorites

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ScrollableListBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import app.picker.RoutePointsAdapter
import app.routepoint.RoutePoint
import strings.StringRes
import pd.AppStyles
import app.ui.hide
import app.ui.show

class SpecifyFavoriteAddressPositionPanel : BaseBottomSheetDialogFragment() {

    private lateinit var binding: ScrollableListBinding

    /**
     * Set directly rather than through the arguments, and cleared again in onDetach.
     */
    private var listener: PositionListener? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // Swiping the sheet to hidden dismisses the whole dialog fragment, so no empty dialog
            // stays on screen.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    fun setListener(listener: PositionListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialogTheme)

        // Inflated here because setupDialog uses binding.root and needs it to exist already.
        binding = ScrollableListBinding.inflate(LayoutInflater.from(context), null, false)

        // When a restored state bundle is present it is read instead of the arguments.
        val bundle = savedInstanceState ?: arguments
        val points: Collection<RoutePoint>? =
            bundle?.let { BundleCompat.getParcelableArrayList(it, "extraPoints", RoutePoint::class.java) }
        binding.header.title.setText(getString(StringRes.SpecifyFavoriteAddressTitle))
        // Missing or empty points close the panel before any adapter is built, for example when
        // newInstance was given an empty list and wrote no key.
        if (points.isNullOrEmpty()) {
            dismissAllowingStateLoss()
        } else {
            binding.list.layoutManager = LinearLayoutManager(requireContext())
            binding.list.adapter = PointsAdapter(
                requireContext(),
                points.toList(),
                object : RoutePointsAdapter.SimpleCallbacks() {
                    // Any title change from the adapter counts as a choice, and position is the
                    // index in the full list passed in, collapsed delivery rows included.
                    override fun onPointTitleChanged(
                        position: Int,
                        title: String,
                        showAddressesList: Boolean?
                    ) {
                        dismissAllowingStateLoss()
                        listener?.onPositionSelected(position)
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the callback added in setupDialog.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        try {
            dialog.setContentView(binding.root)
            // BottomSheetBehavior.from throws if this parent has no bottom sheet behavior, and the
            // catch block then dismisses the panel.
            val parent = binding.root.parent as View
            val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(parent)
            // With collapsing skipped, dragging the sheet down goes straight to hidden, which
            // triggers the dismiss callback.
            behavior.skipCollapsed = true
            behavior.addBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior
            // Expands after 200 ms, but only if the fragment is still active by then.
            binding.root.postDelayed(this::expandSheet, 200L)
        } catch (t: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    private fun expandSheet() {
        if (isFragmentActive()) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Keeps its own copy of the list to look rows up by position, while the base adapter gets a
     * mutable copy made from the same list in the same order.
     */
    private inner class PointsAdapter(
        context: Context,
        private var points: List<RoutePoint>,
        callbacks: RoutePointsAdapter.Callbacks
    ) : RoutePointsAdapter(context, points.toMutableList(), callbacks, false) {

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            val pt = points.getOrNull(position)
            // Delivery points are collapsed to zero height so they cannot be chosen
            if (pt?.meta != null && pt.meta?.type == "delivery") {
                holder.itemView.hide()
                // Rows are recycled, so the else branch must set the height back to WRAP_CONTENT
                // or a reused row would stay collapsed.
                holder.itemView.layoutParams.height = 0
                holder.itemView.requestLayout()
            } else {
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.itemView.requestLayout()
                holder.itemView.show()
                super.onBindViewHolder(holder, position)

                // Chips and the delete button are hidden, so a row can only be picked here, not
                // edited.
                if (holder is PointViewHolder) {
                    holder.chipGroup.hide()
                    holder.deleteButton.hide()
                }
            }
        }

    }

    interface PositionListener {
        fun onPositionSelected(position: Int)
    }

    companion object {

        /**
         * A null or empty list writes no "extraPoints" key, so the new panel dismisses itself in
         * onCreate.
         */
        fun newInstance(listener: PositionListener?, points: List<RoutePoint>?): SpecifyFavoriteAddressPositionPanel {
            val panel = SpecifyFavoriteAddressPositionPanel()
            panel.setListener(listener)
            val bundle = Bundle()
            if (!points.isNullOrEmpty()) {
                bundle.putParcelableArrayList("extraPoints", ArrayList(points))
            }
            panel.arguments = bundle
            return panel
        }
    }
}
