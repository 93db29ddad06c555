/*
 * Shows a bottom sheet with two radio options and reports the one the user taps to a
 * GenderCallbacks listener. The preselected key comes from the fragment arguments, while the
 * listener is held only in a field set by create. After the view is created, setupBottomSheet
 * takes the BottomSheetBehavior of the sheet container and expands it 200 ms later. A tap reports
 * the key ("0" or "1") and the button label, then dismisses the panel. Every dismissal ends in
 * onDismiss, which tells the listener.
 */
package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.binding.RadioOptionsBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import dagger.hilt.android.AndroidEntryPoint
import app.logging3.logSevereError
import strings.StringRes
import pd.AppStyles

@AndroidEntryPoint
class GenderPanel : Hilt_GenderPanel() {

    /**
     * Attached to the behavior in setupBottomSheet. A sheet dragged fully out of view also
     * dismisses the dialog, so onDismiss still reaches the listener.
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

    private lateinit var binding: RadioOptionsBinding

    private var bottomSheetBehavior: BottomSheetBehavior<View>? = null
    /**
     * Held only in memory and never put in the arguments. A panel the system recreates therefore
     * has null callbacks and reports nothing.
     */
    private var callbacks: GenderCallbacks? = null

    private fun setCallbacks(value: GenderCallbacks?) {
        this.callbacks = value
    }

    /**
     * The second option maps to key "0" and the first to "1", with the button's shown text as the
     * name. Any other id, such as -1 when the group is cleared, reports nothing and leaves the
     * panel open.
     */
    private fun handleGenderChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == binding.secondOption.radioButton.id) {
            callbacks?.onGenderSelected(
                "0",
                binding.secondOption.radioButton.text.toString()
            )
            // Dismissing after the report means the listener sees onGenderSelected before the
            // onDismiss that this dismissal triggers.
            dismissAllowingStateLoss()
        } else if (checkedId == binding.firstOption.radioButton.id) {
            callbacks?.onGenderSelected(
                "1",
                binding.firstOption.radioButton.text.toString()
            )
            dismissAllowingStateLoss()
        }
    }

    private fun setupBottomSheet() {
        try {
            // The binding root sits inside the sheet container. If the view has no parent yet, the
            // cast throws, and the catch below handles it.
            val parent = binding.root.parent as View
            bottomSheetBehavior = BottomSheetBehavior.from(parent).apply {
                // With skipCollapsed, hiding the sheet goes from expanded straight to hidden, with
                // no collapsed stop.
                skipCollapsed = true
                addBottomSheetCallback(bottomSheetCallback)
            }
            // Expand the sheet shortly after layout, if the panel can still be updated
            binding.root.postDelayed({
                if (isAliveForUi()) {
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }, 200)
        } catch (e: Throwable) {
            this.logSevereError(e)

            // If the sheet behavior cannot be set up, the error is logged and the panel closes
            // instead of staying open without it.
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
        // The view returned by super is discarded; the inflated binding root is used instead.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = RadioOptionsBinding.inflate(inflater, container, false)

        binding.headerBlock.title.setText(StringRes.genderTitle)
        binding.secondOption.radioButton.setText(StringRes.genderMale)
        binding.firstOption.radioButton.setText(StringRes.genderFemale)
        // Both options include one layout (one button id) in frames the group does not watch: each
        // button gets its own id, and a tap checks it in the group, which reports it below.
        for (option in listOf(binding.firstOption, binding.secondOption)) {
            option.radioButton.id = View.generateViewId()
            option.radioButton.setOnClickListener { binding.optionsGroup.check(it.id) }
        }

        // A missing key, a null key or any value other than "0" or "1" leaves both options
        // unchecked.
        when (arguments?.getString("extraSelectedGenderKey")) {
            "0" -> {
                binding.secondOption.radioButton.isChecked = true
                binding.firstOption.radioButton.isChecked = false
            }
            "1" -> {
                binding.secondOption.radioButton.isChecked = false
                binding.firstOption.radioButton.isChecked = true
            }
            else -> {
                binding.secondOption.radioButton.isChecked = false
                binding.firstOption.radioButton.isChecked = false
            }
        }

        // Attached only after the preselection above. Setting isChecked earlier therefore neither
        // reports a choice nor dismisses the panel.
        binding.optionsGroup.setOnCheckedChangeListener { group, checkedId ->
            handleGenderChecked(group, checkedId)
        }

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener from the behavior, which is null if setup failed before it was
        // assigned.
        bottomSheetBehavior?.removeBottomSheetCallback(bottomSheetCallback)
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the host is no longer called, so an onDismiss that arrives later reports
        // nothing.
        this.callbacks = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for each way the panel closes: a selection, a hidden sheet, a failed setup, or a
        // cancel by the user.
        callbacks?.onDismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBottomSheet()
    }

    interface GenderCallbacks {

        fun onGenderSelected(key: String, name: String)

        fun onDismiss()
    }

    companion object {

        /**
         * Only the selected key goes into the arguments, so only it survives recreation; a null
         * key means nothing is preselected.
         */
        fun create(
            selectedGenderKey: String?,
            callbacks: GenderCallbacks
        ): GenderPanel {
            return GenderPanel().apply {
                setCallbacks(callbacks)
                arguments = bundleOf(
                    "extraSelectedGenderKey" to selectedGenderKey
                )
            }
        }
    }
}
