/*
 * Shows a bottom sheet with an optional title and a list of radio options, then reports the index
 * and value the user picks. The title, items and preselected index travel in the fragment
 * arguments, while the listener lives only in a field set by create. The rendering and the
 * selection events belong to RadioOptionAdapter; this panel forwards each selection and then
 * dismisses itself. After the view exists, the sheet behavior is set to skip the collapsed state
 * and is expanded after 200 ms. A sheet hidden by a drag also dismisses the panel.
 */
package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.binding.RadioButtonListPanelBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import app.logging3.logSevereError
import app.picker.RadioOptionAdapter
import pd.AppStyles
import app.ui.setVisibilityState

@AndroidEntryPoint
class RadioButtonListPanel : Hilt_RadioButtonListPanel() {

    /**
     * Hiding the sheet by dragging dismisses the dialog, which in turn reaches onDismiss and the
     * listener.
     */
    private val bottomSheetCallback = object  : BottomSheetBehavior.BottomSheetCallback() {

        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {

            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * This is lateinit and is assigned in onCreateView, so reading it before then throws.
     */
    lateinit var binding: RadioButtonListPanelBinding

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var callbacks: RadioButtonListCallbacks? = null

    private fun setCallbacks(value: RadioButtonListCallbacks?) {
        this.callbacks = value
    }

    /**
     * Runs from a runnable posted 200 ms after setup, so it checks isAliveForUi before it touches
     * the behavior.
     */
    private fun expandSheet() {
        if (isAliveForUi()) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun setupBottomSheet() {
        try {
            // The cast throws when the root has no parent; the catch then logs the error and
            // closes the panel.
            val parent = binding.root.parent as View
            bottomSheetBehavior = BottomSheetBehavior.from(parent).apply {
                skipCollapsed = true
                addBottomSheetCallback(bottomSheetCallback)
            }
            binding.root.postDelayed({ expandSheet() }, 200)
        } catch (e: Throwable) {
            this.logSevereError(e)

            dismissAllowingStateLoss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, AppStyles.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = RadioButtonListPanelBinding.inflate(inflater, container, false)

        binding.headerBlock.title.text = arguments?.getString("extraTitle")
        // The title view shows only when the argument is present and not empty.
        binding.headerBlock.title.setVisibilityState(!binding.headerBlock.title.text.isNullOrEmpty())

        // Missing items give an empty list, and a missing index or a null arguments bundle gives
        // -1.
        binding.itemsList.adapter = RadioOptionAdapter(
            arguments?.getStringArray("extraItems")?.toList().orEmpty(),
            arguments?.getInt("extraSelectedItem", -1) ?: -1,
            object : RadioOptionAdapter.OnOptionSelectedListener {
                override fun onOptionSelected(index: Int, value: String) {
                    // The callback receives the index and value exactly as the adapter passes
                    // them, and the dismissal that follows then fires onDismiss.
                    callbacks?.onItemSelected(index, value)
                    dismissAllowingStateLoss()
                }
            }
        )

        // Arguments are read again here; the values are not used
        arguments?.getStringArray("extraItems")
        arguments?.getInt("extraSelectedItem", -1)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the state listener; nothing is done if setup never assigned the behavior.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires on every dismissal, including after a selection, so a listener that gets
        // onItemSelected also gets onDismiss.
        callbacks?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
    }

    /**
     * Both methods have empty default bodies, so an implementer overrides only what it needs.
     */
    interface RadioButtonListCallbacks {

        fun onItemSelected(index: Int, value: String) {

        }

        fun onDismiss() {

        }
    }

    companion object {

        /**
         * The title is always stored, even when null. Items and selectedItem are stored only when
         * not null, so create("T", null, null, cb) later reads an empty list and index -1.
         */
        fun create(
            title: String?,
            items: List<String>?,
            selectedItem: Int?,
            callbacks: RadioButtonListCallbacks?
        ): RadioButtonListPanel {
            return RadioButtonListPanel().apply {
                setCallbacks(callbacks)
                arguments = Bundle().apply {
                    putString("extraTitle", title)
                    if (items != null) {
                        putStringArray("extraItems", items.toTypedArray())
                    }
                    if (selectedItem != null) {
                        putInt("extraSelectedItem", selectedItem)
                    }
                }
            }
        }
    }
}
