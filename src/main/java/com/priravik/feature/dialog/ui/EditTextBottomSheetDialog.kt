/*
 * Shows a single-field bottom-sheet dialog configured from an EditTextDialog dataset, which must
 * be set through newInstance or setDataset before the view is created. onViewCreated expands the
 * sheet, starts the dataset's onShow, and binds labels, input limits, masking and the button. An
 * instance without a dataset dismisses itself at once. Typed text is re-formatted by the dataset's
 * masks on each change. The button runs the dataset's checks and passes the value to onSave before
 * dismissing.
 */
package com.priravik.feature.dialog.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.tools.AbsTextWatcher
import app.binding.EditTextBottomSheetBinding
import dialog.Dialog2.EditTextDialog
import inputmask.Flags
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import app.logging3.logSevereError
import strings.StringRes
import pd.AppStyles
import app.ui.setVisibilityState

class EditTextBottomSheetDialog : Hilt_EditTextBottomSheetDialog() {

    companion object {
        fun newInstance(dataset: EditTextDialog) =
            EditTextBottomSheetDialog().apply {
                setDataset(dataset)
            }
    }

    /**
     * Null here makes onViewCreated dismiss the dialog instead of binding.
     */
    private var dataset: EditTextDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    /**
     * Assigned in onCreateView, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: EditTextBottomSheetBinding

    fun setDataset(value: EditTextDialog) {
        dataset = value
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the theme is in place before the dialog window is built.
        setStyle(DialogFragment.STYLE_NORMAL, AppStyles.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EditTextBottomSheetBinding.inflate(
            LayoutInflater.from(context),
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needs binding.root to already sit inside the sheet container, which is true by
        // onViewCreated.
        setupBottomSheet()
        dataset?.also {
            // Runs in lifecycleScope, so onShow is cancelled if the fragment's lifecycle is
            // destroyed first.
            lifecycleScope.launch { it.onShow() }
            bindDataset(it)
        } ?: dismissAllowingStateLoss()

    }

    private fun bindDataset(dataset: EditTextDialog) {
        // When false, back press and outside touches no longer cancel the dialog.
        isCancelable = dataset.cancelable

        binding.header.title.text = dataset.message
        binding.header.title.setVisibilityState(
            dataset.message.isNotEmpty()
        )

        binding.header.tvDescription.apply {
            // isNotBlank also hides a whitespace-only description, while the title above hides
            // only when empty.
            visibility =
                if (dataset.description.isNotBlank()) View.VISIBLE else View.GONE
            text = dataset.description
        }

        binding.inputLayout.hint = dataset.hint

        binding.input.apply {
            // Remembers whether the previous change produced a mask match. It is captured by the
            // watcher below.
            var wasValid = false

            // Zero (TYPE_NULL) becomes plain text input. Any other value is used as given.
            inputType = when (dataset.inputType) {
                0 -> InputType.TYPE_CLASS_TEXT
                else -> dataset.inputType
            }
            // Int.MAX_VALUE means no limit. The length filter is appended to the existing filters
            // rather than replacing them.
            if (dataset.maxLength != Int.MAX_VALUE) {
                val maxLengthFilter = InputFilter.LengthFilter(dataset.maxLength)
                filters = arrayOf(*filters, maxLengthFilter)
            }

            // Zero or negative keeps the widget's default line count.
            if (dataset.maxLines > 0) {
                maxLines = dataset.maxLines
            }

            addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Detached while the masked text is written back, so setText does not re-enter here
                    removeTextChangedListener(this)
                    binding.inputLayout.error = null
                    binding.inputLayout.isErrorEnabled = false
                    // The pair's second value picks the branch and its first value is the text
                    // written back.
                    if (dataset.inputMasks.isNotEmpty()) {
                        val valueWithMask =
                            Flags.applyMasks(this@apply.text.toString(), dataset.inputMasks)
                        // A match that has just been lost strips all whitespace from the text, so
                        // "12 34" becomes "1234".
                        if (wasValid && !valueWithMask.second) {
                            this@apply.setText(
                                valueWithMask.first.replace(
                                    Regex(
                                        "\\s+"
                                    ), ""
                                ).trim()
                            )
                            // setText moves the cursor to the start, so it is placed back at the
                            // end.
                            this@apply.setSelection(this@apply.text?.length ?: 0)
                            wasValid = false
                        } else if (valueWithMask.second) {
                            this@apply.setText(valueWithMask.first)
                            this@apply.setSelection(this@apply.text?.length ?: 0)
                            wasValid = true
                        } else wasValid = false
                    }
                    addTextChangedListener(this)
                }
            })
            // Goes through the watcher above, so the initial value is masked too.
            setText(dataset.initialValue)
            requestFocus()
        }

        binding.inputLayout.apply {
            // Set after setText, so the watcher's clearing does not erase it; it stays until the
            // next edit.
            error = dataset.initialErrorText
            errorIconDrawable = null
        }

        binding.button.apply {
            val buttonTitle = dataset.button
            // Section 0 shows the dataset's title, or the default text when that title is blank.
            setSectionTextValue(0, buttonTitle.ifBlank { getString(StringRes.defaultButtonText) })
            setCallbacks(object : TextAccentButton.OnSectionClickListener {
                override fun onSectionClick(position: Int) {
                    val value = binding.input.text.toString()
                    // A failed check leaves the dialog open with its error shown.
                    if (validate(value)) {
                        dataset.onSave(value)
                        dismissAllowingStateLoss()
                    }
                }
            })
        }
    }

    private fun setupBottomSheet() {
        // BottomSheetBehavior.from throws if the parent has no such behavior, and the cast fails
        // if there is no parent. Either failure is logged and the dialog dismissed.
        kotlin.runCatching {
            BottomSheetBehavior.from(binding.root.parent as View).apply {
                // Hiding from expanded skips the collapsed state.
                skipCollapsed = true
                state = BottomSheetBehavior.STATE_EXPANDED
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // A swipe to hidden also closes the fragment.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            bottomSheetBehavior?.removeBottomSheetCallback(this)
                            dismissAllowingStateLoss()
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        // Not implemented
                    }
                })
            }
        }.onFailure {
            logSevereError(this, it)
            dismissAllowingStateLoss()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // NonCancellable replaces the scope's job, so onCancel still runs while the lifecycle is
        // being torn down.
        lifecycleScope.launch(NonCancellable) {
            dataset?.onCancel?.invoke()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Tied to detach rather than dialog dismissal, so onDismiss runs on every detach.
        lifecycleScope.launch(NonCancellable) { dataset?.onDismiss?.invoke() }
    }

    /**
     * Runs every check without stopping at the first failure, and a later failure's message
     * overwrites an earlier one. Null checks return true. Example: an empty value with NOT_EMPTY
     * and VALID_EMAIL fails only NOT_EMPTY and shows the empty-value error.
     */
    private fun validate(value: String?): Boolean {
        var checkInput = true
        if (dataset?.inputChecks != null) {
            for (inputCheck in dataset!!.inputChecks!!) {
                when (inputCheck) {
                    EditTextDialog.InputCheck.NOT_EMPTY -> if (value == null || value.isEmpty()) {
                        checkInput = false
                        binding.inputLayout.errorIconDrawable = null
                        binding.inputLayout.error = getString(StringRes.errorEmptyValue)
                        binding.inputLayout.isErrorEnabled = true
                        binding.inputLayout.requestFocus()
                    }
                    // Empty input passes here; only non-empty text is matched against
                    // Patterns.EMAIL_ADDRESS.
                    EditTextDialog.InputCheck.VALID_EMAIL -> if (!value.isNullOrEmpty() && !Patterns.EMAIL_ADDRESS.matcher(
                            value
                        ).matches()
                    ) {
                        checkInput = false
                        binding.inputLayout.errorIconDrawable = null
                        binding.inputLayout.error = getString(StringRes.errorInvalidEmail)
                        binding.inputLayout.isErrorEnabled = true
                        binding.inputLayout.requestFocus()
                    }
                }
            }
        }
        return checkInput
    }
}
