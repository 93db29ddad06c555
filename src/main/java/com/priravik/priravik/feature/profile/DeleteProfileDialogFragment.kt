/*
 * Shows a profile-deletion dialog with a title, a message and a code field, and reports the result
 * to a registered Callbacks listener. Callers build it with newInstance, register a listener with
 * setCallbacks, then show it. onCreateDialog inflates the binding, wires the header buttons to a
 * listener and fills the texts from the arguments. onResume focuses the code field and opens the
 * keyboard, and onDestroyView clears the binding so that later safe calls on it do nothing.
 */
package com.priravik.priravik.feature.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.priravik.priravik.ui.fragments.BaseDialogFragment
import com.priravik.priravik.utils.DialogButtonLayout
import com.priravik.priravik.utils.DialogCallbackAdapter
import databinding.DialogDeleteProfileBinding
import app.ui.showKeyboard
import dialogs.DialogDecorator
import strings.StringRes
import pd.AppStyles

class DeleteProfileDialogFragment : BaseDialogFragment() {

    interface Callbacks {

        fun onCodeEntered(code: String)

        fun onDeleteCancelled()
    }

    private var binding: DialogDeleteProfileBinding? = null

    /**
     * Kept only in memory and not in the arguments, so a recreated fragment has no listener until
     * setCallbacks is called again.
     */
    private var callbacks: Callbacks? = null

    companion object Factory {

        fun newInstance(title: String?, message: String?): DeleteProfileDialogFragment {
            // Title and message are stored in the arguments Bundle so they are available again
            // when the system recreates the fragment; either one may be null.
            val args = Bundle().apply {
                putString(EXTRA_TITLE, title)
                putString(EXTRA_MESSAGE, message)
            }

            return DeleteProfileDialogFragment().apply {
                arguments = args
            }
        }

        private const val EXTRA_TITLE = "title_extra"
        private const val EXTRA_MESSAGE = "message_extra"
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = DialogDeleteProfileBinding.inflate(LayoutInflater.from(requireActivity()))

        val builder = AlertDialog.Builder(requireActivity(), AppStyles.dialogTheme)

        val dialog = builder
                .setView(binding?.root)
                .create()

        val dialogLayout = binding?.header?.root
        val listener = object : DialogCallbackAdapter() {

            // The listener is told about the cancellation first, and then the dialog is closed.
            override fun onDismiss(dialog: DialogInterface?) {
                callbacks?.onDeleteCancelled()
                dialog?.dismiss()
            }

            override fun onConfirm(dialog: DialogInterface?) {
                // Null text falls back to an empty string, which has length 0 and is rejected
                // below; for any length other than four the dialog stays open and no callback
                // fires.
                val code = binding?.otpView?.text?.toString() ?: ""
                // the code is accepted only when it has exactly four characters
                if (code.length == 4) {
                    callbacks?.onCodeEntered(code)
                    dialog?.dismiss()
                }
            }
        }

        DialogButtonLayout.setupButtons(
                dialog = dialog,
                buttonsLayout = dialogLayout as? ViewGroup,
                positiveText = stringManager.getString(StringRes.cancelButtonText),
                negativeText = stringManager.getString(StringRes.confirmButtonText),
                listener = listener)

        val title = arguments?.getString(EXTRA_TITLE)
        // show title only if it is not blank
        binding?.actionText?.apply {
            visibility = if (!title.isNullOrBlank()) View.VISIBLE else View.GONE
            text = title
        }

        binding?.subtitleText?.text = arguments?.getString(EXTRA_MESSAGE)

        DialogDecorator.applyDefaultDialogParameters(dialog)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Posting delays focus until the view is attached; this runs on every resume, and if the
        // binding was cleared before the block runs, the safe calls make it do nothing.
        binding?.otpView?.post {
            binding?.otpView?.requestFocus()
            showKeyboard(binding?.otpView)
        }
    }

}
