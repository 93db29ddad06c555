/*
 * A dialog fragment that shows a title, an optional message, one view per Option and up to three
 * buttons, and reports clicks, cancel and dismiss to a Listener together with listenerId.
 * newInstance packs the texts, options and id into arguments. onCreate reads them back, preferring
 * saved state, and onCreateDialog builds the views from those fields. Option edits arrive through
 * onOptionChanged, and onSaveInstanceState writes the edited list back under the same keys.
 */
package com.priravik.priravik.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.BundleCompat
import app.res.LayoutIds
import app.res.ResourceIds
import pd.AppStyles
import app.ui.hide
import com.priravik.priravik.feature.options.OptionViewFactory
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.DialogButtonLayout
import com.priravik.priravik.utils.DialogCallbackAdapter
import com.priravik.tools.DialogExtension

class ServicesDialogFragment : BaseDialogFragment(), OptionViewFactory.OptionChangeListener {

    private var title: String? = null
    private var message: String? = null
    var dismissMessage: String? = null
        private set
    private var positiveText: String? = null
    private var negativeText: String? = null
    private var neutralText: String? = null
    /**
     * Listeners can read this list through the instance they receive; onOptionChanged writes new
     * values into these Option objects.
     */
    var options: ArrayList<Option> = ArrayList()
        private set
    /**
     * Passed back with every Listener call so that one listener can tell several dialogs apart; it
     * is read from the key listener_id.
     */
    private var listenerId: Int = 0
    private var canceledOnTouchOutside = true

    /** Whether a tap outside the dialog cancels it (applied when its dialog is made). */
    fun setCanceledOnTouchOutside(cancel: Boolean) {
        canceledOnTouchOutside = cancel
    }

    /**
     * Held only in memory and never put in a bundle. After the system recreates the fragment it
     * stays null, and callbacks are dropped until setListener is called again.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onOptionChanged(option: Option, newValue: String?) {
        // Skips no-op updates: when both sides are blank, the old value stays, and an equal
        // non-blank value is ignored. Example: value "a" with newValue "a" returns early, value
        // "a" with newValue "" stores "", and value null with newValue "  " keeps null.
        if (newValue.isNullOrBlank() && option.value.isNullOrBlank()) return
        if (!newValue.isNullOrBlank() && newValue == option.value) return
        option.value = newValue
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onCancelled(listenerId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments, so options edited before a recreation are restored.
        // With neither present, arguments!! throws, so instances need to come from newInstance.
        val args = savedInstanceState ?: arguments!!

        title = args.getString("title")
        message = args.getString("message")
        dismissMessage = args.getString("dismissMessage")
        positiveText = args.getString("positive")
        negativeText = args.getString("negative")
        neutralText = args.getString("neutral")

        // Each parceled Option is replaced by its clone(); when the key holds no list, the field
        // falls back to EMPTY_OPTIONS.
        options = BundleCompat.getParcelableArrayList(args, "options", Option::class.java)
            ?.map { it.clone() }
            ?.let { ArrayList(it) } ?: EMPTY_OPTIONS

        listenerId = args.getInt("listener_id")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireActivity(), AppStyles.services_dialog_fragment)

        val factory = requireActivity().layoutInflater
        val view = factory.inflate(LayoutIds.dialogServices, null, false)
        builder.setView(view)
        val lblMessage = view.findViewById(ResourceIds.servicesMessage) as TextView
        val lnOptions = view.findViewById(ResourceIds.servicesOptions) as ViewGroup

        // A null or blank title leaves the dialog without a title, and a null or blank message
        // hides the message view.
        if (!title.isNullOrBlank()) builder.setTitle(title)
        if (!message.isNullOrBlank()) lblMessage.text = message
        else lblMessage.hide()

        val optionViewFactory = OptionViewFactory(requireContext(), factory, this)
        // Each option gets a view built with blocked = false, added in list order. Changes made in
        // those views come back through onOptionChanged, because this fragment is passed to the
        // factory as its listener.
        options.forEach { option ->
            val optionView = optionViewFactory.createOptionView(
                vOptionsContainer = lnOptions,
                option = option,
                blocked = false,
            )
            lnOptions.addView(optionView)
        }
        OptionViewFactory.TextLayoutListener.attachTo(lnOptions)

        val dialog = builder.create()
        // Reads the flag only here, so calling setCanceledOnTouchOutside after the dialog exists
        // does not change it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        // Named reference to the fragment, because inside the anonymous adapter below, this refers
        // to the adapter object.
        val d: ServicesDialogFragment = this
        DialogButtonLayout.setupButtons(
            dialog = dialog,
            buttonsLayout = view.findViewById(ResourceIds.dialogButtons),
            positiveText = positiveText,
            negativeText = negativeText,
            neutralText = neutralText,
            listener = object : DialogCallbackAdapter() {
                override fun onDismiss(dialog: DialogInterface?) {
                    listener?.onPositiveClick(d, this@ServicesDialogFragment.listenerId)
                }

                override fun onConfirm(dialog: DialogInterface?) {
                    listener?.onNegativeClick(d, this@ServicesDialogFragment.listenerId)
                }

                override fun onCancel(dialog: DialogInterface?) {
                    listener?.onNeutralClick(d, this@ServicesDialogFragment.listenerId)
                }
            })
        dialog.window?.run {
            // Asks for the soft keyboard to be shown whenever the dialog window gets input focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        }
        DialogExtension.tryToLinkify(dialog)
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Fires after every dismissal, including one that follows a cancel, so a cancelled dialog
        // reaches the listener twice: first onCancelled, then onDismissed.
        listener?.onDismissed(listenerId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
        outState.putString("dismissMessage", dismissMessage)
        outState.putString("positive", positiveText)
        outState.putString("negative", negativeText)
        outState.putString("neutral", neutralText)
        // Stores the same Option objects that onOptionChanged edits, so current values survive
        // recreation.
        outState.putParcelableArrayList("options", options)
        outState.putInt("listener_id", listenerId)
    }

    companion object Factory {

        private val EMPTY_OPTIONS = arrayListOf<Option>()

        /**
         * Builds the arguments bundle with the same keys that onCreate and onSaveInstanceState
         * use; the listener is set directly on the instance instead.
         */
        fun newInstance(
            listener: Listener?,
            title: String?,
            message: String?,
            dismissMessage: String?,
            positiveText: String?,
            negativeText: String?,
            neutralText: String?,
            options: ArrayList<Option>,
            listenerId: Int
        ): ServicesDialogFragment {
            val args = Bundle().apply {
                putString("title", title)
                putString("message", message)
                putString("dismissMessage", dismissMessage)
                putString("positive", positiveText)
                putString("negative", negativeText)
                putString("neutral", neutralText)
                putParcelableArrayList("options", options)
                putInt("listener_id", listenerId)
            }
            return ServicesDialogFragment().also {
                it.setListener(listener)
                it.arguments = args
            }
        }

    }

    interface Listener {
        fun onPositiveClick(instance: ServicesDialogFragment, instanceId: Int)

        fun onNegativeClick(instance: ServicesDialogFragment, instanceId: Int)

        fun onNeutralClick(instance: ServicesDialogFragment, instanceId: Int)

        fun onDismissed(instanceId: Int)

        fun onCancelled(instanceId: Int)
    }

    /**
     * Turns the dismiss and cancel callbacks into no-ops; subclasses still have to implement the
     * three click methods.
     */
    abstract class ListenerAdapter : Listener {
        override fun onDismissed(instanceId: Int) = Unit

        override fun onCancelled(instanceId: Int) = Unit
    }

}
