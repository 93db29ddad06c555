/*
 * Shows the account movements for one payment method in a list and tells a caller about loading
 * through callbacks. newInstance puts the payment method in the arguments and attaches the
 * callbacks. onCreateView inflates the binding. onViewCreated then sets up the list, subscribes to
 * the view model's movements and loading LiveData, and starts loading by handing saved state or
 * the arguments to the view model. Each movements update replaces the list adapter with a new one.
 */
package paymenthistory

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.tools.ui.PaddingItemDecoration
import app.picker.HistoryAdapter
import app.binding.FragmentPaymentHistoryBinding
import app.decoration.DividerItemDecoration
import od.StringRes
import com.priravik.priravik.struct.AccountMovement
import app.bankcard2.PaymentMethodUi

class PaymentHistoryFragment : Hilt_PaymentHistoryFragment() {

    interface PaymentHistoryCallbacks {
        fun onResult(text: String?)
        fun onDismiss()
    }

    companion object {
        /**
         * The payment method goes into the arguments under the same "payment_method" key the view
         * model reads. The callbacks are kept only in a field, not in the arguments, so
         * setCallbacks is the only way to attach them.
         */
        fun newInstance(callbacks: PaymentHistoryCallbacks?, paymentMethod: PaymentMethodUi?): PaymentHistoryFragment =
            PaymentHistoryFragment().apply {
                arguments = bundleOf("payment_method" to paymentMethod)
                setCallbacks(callbacks)
            }
    }

    private val viewModel by viewModels<PaymentHistoryViewModel>()
    private var callbacks: PaymentHistoryCallbacks? = null

    private lateinit var binding: FragmentPaymentHistoryBinding
    private var adapter: HistoryAdapter? = null

    private fun showMovements(movements: List<AccountMovement>?) {
        // A new adapter is built for each emission, so the new items are not added after an
        // earlier list's items. A null list is passed to addItems as it is.
        val freshAdapter = HistoryAdapter(binding.recyclerView.context, null)
        binding.recyclerView.setAdapterAndNotify(freshAdapter, false)
        adapter = freshAdapter
        adapter?.addItems(movements)
    }

    override val contentView: View? get() = binding.recyclerView

    override fun setViewsListeners() {
        super.setViewsListeners()

        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            setAdapterAndNotify(HistoryAdapter(context, null).also { this@PaymentHistoryFragment.adapter = it }, false)
            // The footer acts as the empty view; onViewCreated sets its text before this setup
            // runs.
            setEmptyView(binding.footer.root)
            addItemDecoration(DividerItemDecoration(context))

            // Converts 16dp to pixels for the current screen density; at a density of 2.0 this
            // gives 32, and toInt drops any fraction.
            val paddingHorizontal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16f,
                resources.displayMetrics
            ).toInt()
            addItemDecoration(PaddingItemDecoration(0, paddingHorizontal, 0))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and set only here, so every other use of it must come after
        // onCreateView.
        binding = FragmentPaymentHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewModel.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.footer.text.setText(StringRes.payment_history_empty)
        setViewsListeners()

        viewModel.movements.observe(viewLifecycleOwner) { list ->
            showMovements(list)
        }

        // The start of loading is reported as onResult(null) and its end as onDismiss, including
        // the end that follows a reported error.
        viewModel.loading.observe(viewLifecycleOwner) {  loading ->
            if (loading) {
                callbacks?.onResult(null)

            } else {
                callbacks?.onDismiss()
            }
        }

        // Saved state takes priority over the arguments, so after recreation the payment method
        // written in onSaveInstanceState is read back under the same key. The observers are
        // registered first, so they receive the loading value that init sets at once.
        viewModel.init(savedInstanceState ?: arguments)
    }

    fun setCallbacks(callbacks: PaymentHistoryCallbacks?) {
        this.callbacks = callbacks
    }
}
