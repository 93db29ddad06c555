/*
 * Edits a surname, name and patronymic in a bottom sheet configured entirely by arguments set in
 * newInstance, while the callbacks are held only on the instance. onViewCreated binds each field's
 * visibility, text, error and editability from its InputFieldState, then wires the "no patronymic"
 * checkbox and the save button. Save validates all three fields through readField, and only when
 * none fails does it report the values to both callback forms and dismiss. Dismissing, whether
 * after a save or not, also reports onDismiss.
 */
package com.priravik.priravik.ui.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.ui.commitDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.priravik.R
import com.priravik.priravik.struct.InputFieldState

/**
 * Edits surname, name and patronymic. A hidden field is left out; a required (important) field
 * must not be blank; "no patronymic" clears and locks the patronymic. Save reports the trimmed
 * values and closes the panel.
 */
class FioPanel : BottomSheetDialogFragment() {

    /**
     * A caller overrides the save form it listens to; the other stays a no-op.
     */
    interface Callbacks {
        /**
         * save calls both onSave and onSubmit with the same values, so a caller that overrides
         * both gets two calls.
         */
        fun onSave(name: String?, surname: String?, patronymic: String?, withoutPatronymic: Boolean) {}

        fun onSubmit(enteredName: String, enteredSurname: String, enteredPatronymic: String, enteredWithoutPatronymic: Boolean) {}

        fun onDismiss() {}
    }

    /** Held only in memory, like the other panels: gone after the system re-creates the panel. */
    private var callbacks: Callbacks? = null

    /**
     * These are read from the arguments on every access, so they outlive re-creation, which
     * callbacks do not.
     */
    private val name: InputFieldState? get() = arguments?.getParcelable(EXTRA_NAME)
    private val surname: InputFieldState? get() = arguments?.getParcelable(EXTRA_SURNAME)
    private val patronymic: InputFieldState? get() = arguments?.getParcelable(EXTRA_PATRONYMIC)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.panel_fio, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        view.findViewById<TextView>(R.id.fioTitle).text = args.getString(EXTRA_TITLE)
        bindField(view, R.id.fioNameLayout, R.id.fioNameInput, name)
        bindField(view, R.id.fioSurnameLayout, R.id.fioSurnameInput, surname)
        bindField(view, R.id.fioPatronymicLayout, R.id.fioPatronymicInput, patronymic)

        val withoutPatronymic = view.findViewById<CheckBox>(R.id.fioWithoutPatronymic)
        // The checkbox only appears when the patronymic field is visible.
        withoutPatronymic.visibility = if (patronymic?.isVisible == true) View.VISIBLE else View.GONE
        withoutPatronymic.setOnCheckedChangeListener { _, checked -> lockPatronymic(view, checked) }
        // The listener is set first, so checking the box here runs lockPatronymic; the next line
        // covers the unchecked case, where no change event fires.
        withoutPatronymic.isChecked = args.getBoolean(EXTRA_WITHOUT_PATRONYMIC)
        lockPatronymic(view, withoutPatronymic.isChecked)

        view.findViewById<MaterialButton>(R.id.fioSaveButton).apply {
            text = args.getString(EXTRA_SAVE_TEXT)
            setOnClickListener { save(view) }
        }

        // Initial focus is set only on first creation, leaving a restored focus alone.
        if (savedInstanceState == null) {
            // With lastFocusFirst true the name field gets focus, otherwise the surname field.
            val first = if (args.getBoolean(EXTRA_LAST_FOCUS_FIRST)) R.id.fioNameInput else R.id.fioSurnameInput
            view.findViewById<View>(first).requestFocus()
        }
    }

    private fun bindField(root: View, layoutId: Int, inputId: Int, state: InputFieldState?) {
        val layout = root.findViewById<TextInputLayout>(layoutId)
        // A null state hides the field; it also counts as editable.
        layout.visibility = if (state?.isVisible == true) View.VISIBLE else View.GONE
        // An empty error text shows no error.
        layout.error = state?.initialErrorText?.takeIf { it.isNotEmpty() }
        root.findViewById<TextInputEditText>(inputId).apply {
            setText(state?.text.orEmpty())
            isEnabled = state?.isEditable ?: true
        }
    }

    private fun lockPatronymic(root: View, withoutPatronymic: Boolean) {
        val input = root.findViewById<TextInputEditText>(R.id.fioPatronymicInput)
        if (withoutPatronymic) {
            input.setText("")
            root.findViewById<TextInputLayout>(R.id.fioPatronymicLayout).error = null
        }
        // Example: with the box unchecked and a non-editable patronymic state the input stays
        // disabled; a null state counts as editable.
        input.isEnabled = !withoutPatronymic && (patronymic?.isEditable ?: true)
    }

    private fun save(root: View) {
        val withoutPatronymic = root.findViewById<CheckBox>(R.id.fioWithoutPatronymic).isChecked
        // All three fields are read before the null check, so every failing field shows its error
        // at once.
        val enteredName = readField(root, R.id.fioNameLayout, R.id.fioNameInput, name, required = true)
        val enteredSurname = readField(root, R.id.fioSurnameLayout, R.id.fioSurnameInput, surname, required = true)
        // The patronymic is required only while the box is unchecked; readField also requires the
        // field to be important.
        val enteredPatronymic = readField(root, R.id.fioPatronymicLayout, R.id.fioPatronymicInput, patronymic, required = !withoutPatronymic)
        // Any failed field stops the save and keeps the panel open.
        if (enteredName == null || enteredSurname == null || enteredPatronymic == null) return

        callbacks?.onSave(enteredName, enteredSurname, enteredPatronymic, withoutPatronymic)
        callbacks?.onSubmit(enteredName, enteredSurname, enteredPatronymic, withoutPatronymic)
        dismissAllowingStateLoss()
    }

    /**
     * The trimmed text of a field, "" for a hidden one, or null (with the error shown) when a
     * required visible field is blank.
     */
    private fun readField(root: View, layoutId: Int, inputId: Int, state: InputFieldState?, required: Boolean): String? {
        // A null state counts as hidden too.
        if (state?.isVisible != true) return ""
        val text = root.findViewById<TextInputEditText>(inputId).text?.toString()?.trim().orEmpty()
        val layout = root.findViewById<TextInputLayout>(layoutId)
        // Example: a visible, important, required field holding "  " trims to "", shows the error
        // and returns null; if the field is not important, "" is returned.
        if (required && state.isImportant && text.isEmpty()) {
            layout.error = getString(R.string.fio_required_error)
            return null
        }
        layout.error = null
        return text
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This also runs after a successful save, since save dismisses the panel.
        callbacks?.onDismiss()
    }

    override fun onDetach() {
        super.onDetach()
        callbacks = null
    }

    fun safeShow(manager: FragmentManager, tag: String) {
        commitDialog(manager, tag)
    }

    /**
     * Same as safeShow under another name.
     */
    fun showSafely(manager: FragmentManager, tag: String) = safeShow(manager, tag)

    companion object {
        private const val EXTRA_TITLE = "extraTitle"
        private const val EXTRA_NAME = "extraName"
        private const val EXTRA_SURNAME = "extraSurname"
        private const val EXTRA_PATRONYMIC = "extraPatronymic"
        private const val EXTRA_WITHOUT_PATRONYMIC = "extraWithoutPatronymic"
        private const val EXTRA_LAST_FOCUS_FIRST = "extraLastFocusFirst"
        private const val EXTRA_SAVE_TEXT = "extraSaveText"

        fun newInstance(
            title: String,
            name: InputFieldState,
            surname: InputFieldState,
            patronymic: InputFieldState,
            withoutPatronymic: Boolean = false,
            lastFocusFirst: Boolean,
            saveButtonText: String,
            callbacks: Callbacks,
        ): FioPanel = FioPanel().apply {
            // The callbacks go on the instance, not into the bundle, so a re-created panel has
            // none.
            this.callbacks = callbacks
            arguments = bundleOf(
                EXTRA_TITLE to title,
                EXTRA_NAME to name,
                EXTRA_SURNAME to surname,
                EXTRA_PATRONYMIC to patronymic,
                EXTRA_WITHOUT_PATRONYMIC to withoutPatronymic,
                EXTRA_LAST_FOCUS_FIRST to lastFocusFirst,
                EXTRA_SAVE_TEXT to saveButtonText,
            )
        }
    }
}
