/*
 * Builds the contact dialog from its arguments bundle and reports the outcome to a listener the
 * caller sets. newInstance packs the title, the current name and phone and the two button labels
 * into arguments, and onCreateDialog reads them back, fills the fields and wires the buttons. The
 * done handler is attached only once the dialog is shown, so it replaces the builder's default
 * one. Cancel and done both close the dialog, so a listener can get onDismiss after onCancel or
 * onDone.
 */
package com.priravik.priravik.feature.emergency

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.priravik.priravik.R
import pd.AppStyles

/**
 * Adds or edits one emergency contact: a title, the name and phone fields and the done/cancel
 * buttons. Done reports the typed name and phone; a blank one keeps the dialog open.
 */
class AddContactFragment : Hilt_AddContactFragment() {

    /**
     * The three outcomes; onDone receives trimmed values, never blank ones.
     */
    interface Listener {
        fun onCancel()

        fun onDone(name: String, phone: String)

        fun onDismiss()
    }

    /** Held only in memory, like the other panels: gone after the system re-creates the dialog. */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Arguments are required, so a fragment not built by newInstance throws here. A null name or
     * phone leaves its field empty.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val view = LayoutInflater.from(requireActivity()).inflate(R.layout.add_contact, null, false)
        view.findViewById<TextView>(R.id.contactTitle).text = args.getString(EXTRA_TITLE)
        val name = view.findViewById<EditText>(R.id.contactName).apply { setText(args.getString(EXTRA_NAME)) }
        val phone = view.findViewById<EditText>(R.id.contactPhone).apply { setText(args.getString(EXTRA_PHONE)) }
        // The positive button gets a null listener here. The real handler is set in the show
        // listener below, because the AlertDialog's buttons exist only after it is shown, and the
        // default handler would dismiss on any tap.
        val dialog = AlertDialog.Builder(requireActivity(), AppStyles.dialogTheme)
            .setView(view)
            .setPositiveButton(args.getString(EXTRA_DONE), null)
            .setNegativeButton(args.getString(EXTRA_CANCEL)) { _, _ -> listener?.onCancel() }
            .create()
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Both values are trimmed, so a phone typed as "  112 " is reported as "112", and
                // a field of only spaces counts as blank.
                val typedName = name.text.toString().trim()
                val typedPhone = phone.text.toString().trim()
                // With a blank field the tap does nothing: no message is shown and the dialog
                // stays open.
                if (typedName.isNotBlank() && typedPhone.isNotBlank()) {
                    listener?.onDone(typedName, typedPhone)
                    dismiss()
                }
            }
        }
        return dialog
    }

    /**
     * Runs however the dialog closes: after done, after cancel, or any other way.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    companion object {
        private const val EXTRA_TITLE = "extraTitle"
        private const val EXTRA_NAME = "extraName"
        private const val EXTRA_PHONE = "extraPhone"
        private const val EXTRA_DONE = "extraDone"
        private const val EXTRA_CANCEL = "extraCancel"

        /**
         * name and phone may be null for a new contact; the title and button labels are shown as
         * given.
         */
        fun newInstance(title: String, name: String?, phone: String?, doneButtonTitle: String, cancelButtonTitle: String) =
            AddContactFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                    putString(EXTRA_NAME, name)
                    putString(EXTRA_PHONE, phone)
                    putString(EXTRA_DONE, doneButtonTitle)
                    putString(EXTRA_CANCEL, cancelButtonTitle)
                }
            }
    }
}
