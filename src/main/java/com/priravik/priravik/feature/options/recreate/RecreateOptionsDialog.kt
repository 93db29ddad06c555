package com.priravik.priravik.feature.options.recreate

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import com.priravik.priravik.R
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.trip.RecreateOptionsListener
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import dagger.hilt.android.AndroidEntryPoint
import pd.AppStyles

/**
 * A trip's options to change (its one listener is the trip screen's `RecreateOptionsListener`): the
 * options as rows, changed in place; Done hands them, with the trip's
 * comment, other phone and delivery info, to the callbacks; closed otherwise, the callbacks get a dismiss.
 */
@AndroidEntryPoint
class RecreateOptionsDialog : Hilt_RecreateOptionsDialog() {

    interface Callbacks {
        fun onOptionsConfirmed(options: ArrayList<Option>, comment: String?, otherPhone: String?, deliveryInfo: DeliveryInfo?)
        fun onDismiss()
    }

    private var callbacks: Callbacks? = null
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, AppStyles.BottomSheetDialog)
        if (callbacks == null) callbacks = (activity as? TripActivity)?.let { RecreateOptionsListener(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val args = requireArguments()
        val options = BundleCompat.getParcelableArrayList(args, ARG_OPTIONS, Option::class.java) ?: arrayListOf()
        val view = inflater.inflate(R.layout.recreate_options_dialog, container, false)
        view.findViewById<OptionsListView>(R.id.recreateOptionsList).setOptions(options, emptyList(), null, false)
        view.findViewById<View>(R.id.recreateOptionsDone).setOnClickListener {
            confirmed = true
            callbacks?.onOptionsConfirmed(options, args.getString(ARG_COMMENT), args.getString(ARG_OTHER_PHONE),
                BundleCompat.getParcelable(args, ARG_DELIVERY_INFO, DeliveryInfo::class.java))
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!confirmed) callbacks?.onDismiss()
    }

    companion object {
        private const val ARG_OPTIONS = "extraOptions"
        private const val ARG_COMMENT = "extraComment"
        private const val ARG_OTHER_PHONE = "extraOtherPhone"
        private const val ARG_DELIVERY_INFO = "extraDeliveryInfo"

        /**
         * The dialog for copies of [options]; the callbacks are held by the instance, not its arguments, so a
         * recreated dialog takes the trip screen's listener from its host.
         */
        fun newInstance(options: List<Option>, comment: String?, otherPhone: String?, deliveryInfo: DeliveryInfo?,
                        callbacks: Callbacks): RecreateOptionsDialog = RecreateOptionsDialog().apply {
            this.callbacks = callbacks
            arguments = bundleOf(ARG_COMMENT to comment, ARG_OTHER_PHONE to otherPhone, ARG_DELIVERY_INFO to deliveryInfo).apply {
                putParcelableArrayList(ARG_OPTIONS, ArrayList(options.map { it.clone() }))
            }
        }
    }
}
