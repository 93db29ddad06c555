/*
 * Shows the rider's payment methods as a list of tappable rows. The cached list is drawn as soon
 * as the view is created, and a fetch in the view's lifecycle scope then redraws the same
 * container with the fresh list. Arguments carry the trip id, the preselected method and the
 * tariff ids, while the callbacks sit in a plain field set by newInstance. Rows are rebuilt from
 * scratch on each draw.
 */
package com.priravik.priravik.feature.payments.panel

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.BundleCompat
import androidx.lifecycle.lifecycleScope
import app.bankcard2.PaymentMethodUi
import app.linkitems.Result
import app.payment.usecase.FetchPaymentMethodsUseCase
import app.payment.usecase.GetCachedPaymentMethodsUseCase
import com.priravik.priravik.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import mappers.toModel

/**
 * The rider's payment methods for an order or a trip (fetched for its id and tariff classes; the
 * cached list until they come); a tapped method is handed to the callbacks.
 */
class PaymentMethodsPanel : Hilt_PaymentMethodsPanel() {

    /**
     * onSelected fires for a tapped row just before the panel dismisses itself; onDismissed fires
     * from onDismiss, so a tap is reported before the dismissal.
     */
    interface Callbacks {
        fun onSelected(method: PaymentMethodUi)
        fun onDismissed()
    }

    @Inject
    lateinit var getCachedPaymentMethodsUseCase: GetCachedPaymentMethodsUseCase

    @Inject
    lateinit var fetchPaymentMethodsUseCase: FetchPaymentMethodsUseCase

    /**
     * Set only by newInstance and not stored in the arguments; while it is null, taps and
     * dismissals go unreported.
     */
    private var callbacks: Callbacks? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.payment_methods_panel, container, false)
        val list = view.findViewById<LinearLayout>(R.id.paymentMethodsList)
        val args = requireArguments()
        val selected = BundleCompat.getParcelable(args, "selectedPaymentMethod", PaymentMethodUi::class.java)
        // Only a Result.Success counts; any other result passes null, and showMethods then clears
        // the list and shows no rows.
        showMethods(list, inflater, (getCachedPaymentMethodsUseCase.getCachedPaymentMethods() as? Result.Success)?.data, selected)
        viewLifecycleOwner.lifecycleScope.launch {
            // The -1 stored for a null trip id is turned back into null here, so null round-trips
            // as null.
            val tripId = args.getLong("tripId", -1L).takeIf { it != -1L }
            // A failed fetch leaves the cached rows on screen; a success replaces them with the
            // fetched list.
            val fetched = fetchPaymentMethodsUseCase.fetchPaymentMethods(tripId, args.getIntegerArrayList("selectedTariffs"), null)
            (fetched as? Result.Success)?.data?.let { showMethods(list, inflater, it, selected) }
        }
        return view
    }

    /**
     * Drawing twice is safe because the container is emptied first, so the fetched list never
     * appends to the cached one.
     */
    private fun showMethods(list: LinearLayout, inflater: LayoutInflater, methods: List<model.PaymentMethod>?, selected: PaymentMethodUi?) {
        list.removeAllViews()
        methods.orEmpty().map { it.toModel() }.forEach { method ->
            val row = inflater.inflate(R.layout.payment_method_row, list, false) as TextView
            row.text = method.name
            // A row is marked only when both id and type match the preselected method, so two
            // methods that share an id but differ in type are told apart.
            row.isSelected = method.id == selected?.id && method.type == selected?.type
            row.setOnClickListener {
                callbacks?.onSelected(method)
                dismissAllowingStateLoss()
            }
            list.addView(row)
        }
    }

    /**
     * This also runs after a row tap, because the tap dismisses the panel.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        callbacks?.onDismissed()
    }

    companion object {
        fun newInstance(
            callbacks: Callbacks?,
            tripId: Long?,
            selectedMethod: PaymentMethodUi?,
            tariffIds: ArrayList<Int>?,
        ): PaymentMethodsPanel {
            return PaymentMethodsPanel().apply {
                this.callbacks = callbacks
                arguments = Bundle().apply {
                    // A Bundle cannot hold a null Long, so null is stored as -1L.
                    putLong("tripId", tripId ?: -1L)
                    putParcelable("selectedPaymentMethod", selectedMethod)
                    putIntegerArrayList("selectedTariffs", tariffIds)
                }
            }
        }
    }
}
