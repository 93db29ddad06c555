/*
 * Bottom-sheet dialog that edits the value of a single Option and hands the accepted value back
 * through OptionCallbacks. create packs the option, the empty-highlight flag and an optional title
 * into the fragment arguments. onCreate inflates the binding and binds it. setupDialog then puts
 * that view into the dialog, finds its BottomSheetBehavior and expands the sheet when it is shown.
 * A valid confirm hides the sheet, writes the value into the option and reports it. Reaching the
 * hidden state dismisses the fragment. The callbacks live only in a field and are not put into any
 * Bundle.
 */
package com.priravik.priravik.feature.options

import android.app.Dialog
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import attrs.AttrIds
import colors.ChatColors
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.struct.Option
import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment
import com.priravik.priravik.utils.OptionValidator
import com.priravik.tools.AbsTextWatcher
import app.binding.PriceInputBinding
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.setVisibilityState
import app.ui.show
import strings.StringRes
import pd.AppStyles

class EditTextOptionPanel : BaseBottomSheetDialogFragment() {

    companion object {
        fun create(
            option: Option,
            highlightEmpty: Boolean,
            callbacks: OptionCallbacks?,
            overrideTitle: String? = null
        ): EditTextOptionPanel {
            return EditTextOptionPanel().apply {
                setOptionCallbacks(callbacks)
                val bundle = Bundle()
                bundle.putParcelable("extraOption", option)
                bundle.putBoolean("extraHighlightEmpty", highlightEmpty)

                // Blank or null titles are not stored, so bindOption reads an empty string and
                // keeps the option name as the title.
                if (!overrideTitle.isNullOrBlank()) {
                    bundle.putString("extraOverrideTitle", overrideTitle)
                }

                arguments = bundle
            }
        }
    }

    lateinit var binding: PriceInputBinding

    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var callbacks: OptionCallbacks? = null

    /**
     * In the hidden state the callback unregisters itself before dismissing, so it cannot run
     * again for the same sheet. runCatching drops any failure from the posted state change, for
     * example one that runs after the view is gone.
     */
    private var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomSheetBehavior?.removeBottomSheetCallback(this)
                        dismissAllowingStateLoss()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // Re-apply the expanded state once the layout pass is done
                        binding.root.post {
                            kotlin.runCatching {
                                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                            }
                        }
                    }
                }
            }
        }

    fun setOptionCallbacks(callbacks: OptionCallbacks?) {
        this.callbacks = callbacks
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialog)

        // The binding is inflated here because setupDialog runs later and attaches binding.root to
        // the dialog.
        binding = PriceInputBinding.inflate(LayoutInflater.from(context), null, false)

        // The option comes from the arguments first. The "EXTRA_OPTIONS" entry of the saved state
        // is read only when the arguments are null or hold no option.
        val option =
            arguments?.let { BundleCompat.getParcelable(it, "extraOption", Option::class.java) } ?:
            savedInstanceState?.let { BundleCompat.getParcelable(it, "EXTRA_OPTIONS", Option::class.java) }

        // Bundle.getBoolean returns false for a missing key, not null, so the saved-state branch
        // is used only when arguments itself is null.
        val highlightEmpty =
            arguments?.getBoolean("extraHighlightEmpty") ?:
            savedInstanceState?.getBoolean("extraHighlightEmpty") ?: false

        bindOption(option, highlightEmpty)
    }

    /**
     * onDismiss fires on every detach, including right after a confirmed selection. The callbacks
     * reference is then cleared.
     */
    override fun onDetach() {
        super.onDetach()
        callbacks?.onDismiss()
        callbacks = null
    }

    /**
     * The parent of binding.root is the sheet container, and its CoordinatorLayout params carry
     * the behavior. If the behavior is missing or has another type, bottomSheetBehavior stays null
     * and the later state changes do nothing. A throw here, such as from a null parent in the View
     * cast, dismisses the dialog.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        try {
            dialog.setContentView(binding.root)
            val contentView = binding.root.parent as View
            val behavior = (contentView.layoutParams as? CoordinatorLayout.LayoutParams)?.behavior
            bottomSheetBehavior = behavior as? BottomSheetBehavior<*>
            bottomSheetBehavior?.addBottomSheetCallback(bottomSheetCallback)

            dialog.setOnShowListener {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        } catch (ex: Throwable) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * A null item returns before any field is bound or any listener is added.
     */
    private fun bindOption(item: Option?, highlightEmpty: Boolean) {
        if (item == null) {
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            return
        }

        binding.amountInput.showCurrency = item.showCurrency
        // This first watcher clears the field error on each keystroke.
        binding.amountInput.addTextChangedListener(object : AbsTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.fieldLayout.error = null
            }
        })

        binding.footerView.text = item.name
        if (!item.description.isNullOrBlank()) {
            binding.valueView.show()
            binding.valueView.text = item.description
        } else {
            binding.valueView.hide()
        }
        binding.titleView.text = item.priceTextFormatted
        binding.amountInput.contentDescription = item.name

        if (!item.hint.isNullOrBlank()) {
            binding.fieldLayout.hint = item.hint
        }

        val overrideTitle = arguments?.getString("extraOverrideTitle") ?: ""

        // An override title takes the place of the option name in footerView, and the name moves
        // into the hint, replacing item.hint.
        if (overrideTitle.isNotBlank()) {
            binding.footerView.text = overrideTitle
            binding.fieldLayout.hint = item.name
        }

        // "integer" gives a digits-only keyboard, and "float" adds the decimal flag. Any other
        // type keeps the inputType the layout already has.
        binding.amountInput.inputType = when (item.type) {
            "text" -> {
                InputType.TYPE_CLASS_TEXT
            }
            "integer" -> {
                InputType.TYPE_CLASS_NUMBER
            }
            "float" -> {
                InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            }
            else -> binding.amountInput.inputType
        }

        binding.amountInput.setText(item.value)
        // The normal colours and the description come back only once the text is valid. Invalid
        // typing leaves the current colours, because the error styling is applied only by the
        // confirm button.
        binding.amountInput.addTextChangedListener(object : AbsTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                binding.fieldLayout.error = null
                val isValid = OptionValidator.isValueValid(
                    item,
                    if (item.showCurrency) binding.amountInput.getValue(true) else binding.amountInput.text.toString()
                )
                if (isValid) {
                    binding.footerView.setTextColor(requireContext().resolveThemeAttr(AttrIds.primaryTextColor))
                    binding.valueView.setTextColor(requireContext().resolveThemeAttr(AttrIds.secondaryTextColor))
                    binding.valueView.text = item.description
                    binding.valueView.setVisibilityState(binding.valueView.text.isNotEmpty())
                }
            }
        })

        binding.amountInput.requestFocus()

        // Checks run in order: required-empty, then OptionValidator, then acceptance. With
        // highlightEmpty true and "   " entered, only the required-field error is shown and
        // nothing is saved.
        binding.confirmButton.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(sectionIndex: Int) {
                val value = if (item.showCurrency) {
                    binding.amountInput.getValue(true)
                } else {
                    binding.amountInput.text.toString()
                }

                if (highlightEmpty && value.isBlank()) {
                    binding.fieldLayout.error = getString(StringRes.required_field)
                    return
                }

                if (!OptionValidator.isValueValid(item, value)) {
                    val errorColor = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ChatColors.chat_error))

                    binding.footerView.setTextColor(errorColor)
                    binding.valueView.setTextColor(errorColor)
                    binding.valueView.text = item.getValidationMessage(requireContext())
                    binding.valueView.setVisibilityState(binding.valueView.text.isNotEmpty())
                    return
                }

                // Hiding the sheet drives the STATE_HIDDEN branch above, which dismisses the
                // fragment. The option is then changed in place before onOptionSelected receives
                // it.
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                item.value = value
                callbacks?.onOptionSelected(item)
            }
        })
    }

    /**
     * Both methods have empty defaults, so callers override only the ones they need.
     */
    interface OptionCallbacks {
        fun onOptionSelected(item: Option) {}
        fun onDismiss() {}
    }
}
