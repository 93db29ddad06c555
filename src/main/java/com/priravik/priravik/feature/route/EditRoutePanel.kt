/*
 * Bottom sheet that lists the route points and reports each edit to the parent fragment manager as
 * a fragment result under "RESULT_ACTION_KEY", with a RoutePointAction stored under
 * "RESULT_ACTION_VALUE". newInstance packs a config and a point list into the arguments. onCreate
 * inflates the layout, and setupDialog then builds the RoutePointAdapter from those arguments,
 * attaches the layout to the dialog and expands the sheet after a short delay. Hiding the sheet or
 * pressing the done button closes the panel.
 */
package com.priravik.priravik.feature.route

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.transition.TransitionManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.EditRoutePanelConfig
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import app.binding.EditRoutePanelBinding
import app.place.RouteAddress
import styles.AppStyles

class EditRoutePanel : BaseBottomSheetDialogFragment() {

    private lateinit var binding: EditRoutePanelBinding
    /**
     * Stays null until setupDialog builds it, so updatePoint does nothing before then.
     */
    private var adapter: RoutePointAdapter? = null

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                // Hiding the sheet, for example by swiping it down, closes the whole dialog; state
                // loss is allowed because the state change can come at any time.
                BottomSheetBehavior.STATE_HIDDEN -> dismissAllowingStateLoss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
        }
    }

    fun updatePoint(index: Int, point: RouteAddress) {
        // Lets the host replace or add a point in the open list without recreating the panel.
        adapter?.setOrAddItem(index, point)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.bottomSheetStyle)
        // The binding must exist before setupDialog, which reads it without a null check.
        binding = EditRoutePanelBinding.inflate(LayoutInflater.from(context), null, false)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        try {
            binding.pointsList.apply {
                // A missing config yields null options for the adapter, because the next step uses
                // a plain let rather than a safe call.
                adapter = arguments
                        ?.let { BundleCompat.getParcelable(it, "ARGUMENT_CONFIG", EditRoutePanelConfig::class.java) }
                        ?.let {
                            RoutePointAdapter.RoutePointOptions(
                                    it.placeId,
                                    it.allowAddPoint,
                                    it.allowChangeEndPoint ?: true,
                                    it.allowChangeAdditionalPoints ?: true
                            )
                        }
                        .let {
                            RoutePointAdapter(
                                    it,
                                    arguments
                                            ?.let { args ->
                                                BundleCompat.getParcelableArrayList(
                                                        args,
                                                        "ARGUMENT_POINTS",
                                                        RouteAddress::class.java
                                                )
                                            }
                                            ?.toMutableList()
                                            ?: mutableListOf(),
                                    object : RoutePointAdapter.RoutePointListener {

                                        override fun onItemClick(position: Int) {
                                            (if (position == -1) {
                                                RoutePointAction.ResetAction
                                            } else {
                                                RoutePointAction.OnClickAction(position)
                                            }).run {
                                                parentFragmentManager.setFragmentResult(
                                                        "RESULT_ACTION_KEY",
                                                        bundleOf("RESULT_ACTION_VALUE" to this)
                                                )
                                            }
                                        }

                                        override fun onItemRemove(position: Int) {
                                            (binding.hintView.parent as? ViewGroup)?.let {
                                                // Animates the layout change around the hint view
                                                // that follows removing a point.
                                                TransitionManager.beginDelayedTransition(it)
                                            }
                                            parentFragmentManager.setFragmentResult(
                                                    "RESULT_ACTION_KEY",
                                                    bundleOf("RESULT_ACTION_VALUE" to RoutePointAction.RemovePointAction(position))
                                            )
                                        }

                                        override fun onItemMove(fromPosition: Int, toPosition: Int) {
                                            parentFragmentManager.setFragmentResult(
                                                    "RESULT_ACTION_KEY",
                                                    bundleOf(
                                                            "RESULT_ACTION_VALUE" to RoutePointAction.ChangePositionAction(
                                                                    fromPosition,
                                                                    toPosition
                                                            )
                                                    )
                                            )
                                        }
                                    }
                            )
                        }
                        .also { this@EditRoutePanel.adapter = it }
            }
            binding.doneButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
                // Every section of the done button simply closes the panel.
                override fun onSectionClick(section: Int) {
                    dismiss()
                }
            })
            dialog.setContentView(binding.root)
            // The layout's parent is only the bottom sheet container after setContentView, so this
            // lookup must come after that call.
            bottomSheetBehavior = (binding.root.parent as View)
                    .let { BottomSheetBehavior.from(it) }
                    .apply {
                        // Must be hideable for the sheet to reach STATE_HIDDEN, which the callback
                        // turns into a dismissal.
                        isHideable = true
                        addBottomSheetCallback(bottomSheetCallback)
                    }
            // Expands the sheet after 200 ms, and only if isFragmentActive still returns true by
            // then, so a panel closed in the meantime is left alone.
            binding.root.postDelayed({
                if (isFragmentActive()) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 200L)
        } catch (_: Throwable) {
            // Any failure while building the panel closes it instead of crashing
            dismissAllowingStateLoss()
        }
    }

    companion object Factory {

        fun newInstance(
                config: EditRoutePanelConfig?,
                points: ArrayList<RouteAddress>?

        ): EditRoutePanel {
            // Null config or points are stored as null, and setupDialog then falls back to null
            // options or an empty list.
            return EditRoutePanel().apply {
                arguments = Bundle().apply {
                    putParcelable("ARGUMENT_CONFIG", config)
                    putParcelableArrayList("ARGUMENT_POINTS", points)
                }
            }
        }
    }
}
