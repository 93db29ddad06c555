/*
 * Shows one payment method (its balance, promo bonus, debt and bound bank cards) and passes user
 * actions either to a host-supplied PaymentMethodCallbacks or to PaymentDetailsViewModel.
 * onViewCreated subscribes to the view model's LiveData streams and then seeds the view model from
 * saved state or from the arguments, and onResume asks it to reload. Each details emission rebinds
 * the whole screen and rebuilds the card adapter. A default-card toggle locks that adapter, and it
 * is unlocked again by a card list, a failed response or an unhandled exception.
 */
package app.payments.ui

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.DialogAnalyticsListener
import app.analytics.PaymentsAnalytics
import app.analytics.ProfileSection
import app.bankcard2.BankCardUI
import app.bankcard2.PaymentMethodUi
import app.binding.FragmentPaymentMethodBinding
import model.Binding
import app.colors.ChatColors
import app.debt.DebtDialogListener
import app.decoration.DividerItemDecoration
import app.dialog2.alertDialog
import app.dialog3.ScreenEvent
import app.picker.BankCardAdapter
import app.res.ResourceIds
import app.res.ResourceMenu
import app.strings.StringRes
import app.ui.hide
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showDialogInFragment
import app.ui.tintMenu
import com.priravik.priravik.struct.PaymentDetailsDataset
import com.priravik.priravik.utils.RideTextHelper
import androidx.core.content.ContextCompat
import com.priravik.tools.ViewExtension
import dto.BaseResponseDto
import javax.inject.Inject

class PaymentMethodFragment : PaymentsBaseFragment() {

    companion object {
        /**
         * Callbacks are set directly on the instance rather than in the bundle, so a fragment
         * recreated by the system starts with null callbacks and every callbacks?. call does
         * nothing until setCallbacks runs again. The method goes into the arguments under
         * "payment_method", where restoreState finds it on first creation.
         */
        fun newInstance(
            paymentMethod: PaymentMethodUi?,
            callbacks: PaymentMethodCallbacks?
        ): PaymentMethodFragment {
            return PaymentMethodFragment().apply {
                setCallbacks(callbacks)
                this.arguments = bundleOf(
                    "payment_method" to paymentMethod
                )
            }
        }
    }

    /**
     * Assigned in onCreateView; contentView and every bind method read it, so none of them may run
     * before the view exists.
     */
    private lateinit var binding: FragmentPaymentMethodBinding

    /**
     * Rebuilt on each details emission that shows the cards section; it stays null until then,
     * which makes submitCards and the unlock calls no-ops.
     */
    private var adapter: BankCardAdapter? = null

    private var callbacks: PaymentMethodCallbacks? = null

    @Inject
    lateinit var paymentsAnalytics: PaymentsAnalytics

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    @Inject
    lateinit var debtInfoAnalytics: DebtDialogListener

    private val viewModel by viewModels<PaymentDetailsViewModel>()

    /**
     * Hands the cards container, not the whole root, to PaymentsBaseFragment.
     */
    override val contentView: View? get() = binding.containerVc

    fun setCallbacks(callbacks: PaymentMethodCallbacks?) {
        this.callbacks = callbacks
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPaymentMethodBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The menu only appears once cardBindingAllowed has emitted true, because that observer drives
     * setHasOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(ResourceMenu.payment_method, menu)
        menu.tintMenu(ContextCompat.getColor(requireContext(), ChatColors.icon_tint))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close is tracked and forwarded, but the returned value still comes from super.
        if (item.itemId == ResourceIds.close) {
            paymentsAnalytics.trackCloseClick()
            callbacks?.onCloseClicked()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Counterpart of restoreState in onViewCreated; the state goes into the same bundle that
        // comes back as savedInstanceState.
        viewModel.saveState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws if cardBindingAllowed or bankCards ever emits null.
        viewModel.cardBindingAllowed.observe(viewLifecycleOwner) { setHasOptionsMenu(it!!) }
        viewModel.details.observe(viewLifecycleOwner) { bindPaymentDetails(it) }
        viewModel.bankCards.observe(viewLifecycleOwner) { submitCards(it!!) }
        // The pair holds the binding id first and the Binding result second.
        viewModel.deletedCard.observe(viewLifecycleOwner) { showPaymentResult(it.first, it.second) }
        viewModel.message.observe(viewLifecycleOwner) { handleResponse(it) }

        // On first creation savedInstanceState is null, so the newInstance arguments are used
        // instead.
        viewModel.restoreState(savedInstanceState ?: arguments)
    }

    /** Each return to the page fetches the methods again: a top-up or a paid debt shows in the balance and debt. */
    override fun onResume() {
        super.onResume()
        refreshPayments()
    }

    override fun onUnhandledException(exception: Exception?) {
        super.onUnhandledException(exception)
        // Unlocks the cards so a failed default-card request does not leave the list frozen.
        adapter?.setLocked(false)
    }

    private fun submitCards(list: List<BankCardUI>) {
        // Unlocks first, then replaces the adapter's data with a mutable copy of the emitted list.
        adapter?.apply {
            setLocked(false)
            setCards(list.toMutableList())
        }
    }

    private fun showPaymentResult(bindingId: Long, result: Binding?) {
        // Any non-null result shows its errorMessage. Only a real binding id counts as a bound
        // card: an id of -1 shows the snackbar but skips trackCardBound.
        if (result != null) {
            showSnackbar { setMessage(result.errorMessage) }
            if (bindingId != -1L) {
                paymentsAnalytics.trackCardBound()
            }
        }
    }

    private fun bindPaymentDetails(paymentDetails: PaymentDetailsDataset?) {
        // A var because the bonus branch replaces it with a copy whose description has its line
        // breaks converted. Later code, including the adapter listener, uses that copy.
        var method = paymentDetails?.paymentMethod

        binding.bonusPanel.setOnClickListener {
            paymentsAnalytics.trackPayClick()
            callbacks?.onPayClicked()
        }

        binding.removeButton.setOnClickListener {
            paymentsAnalytics.trackRemoveCardClick()
            // Nothing is forwarded when the method or its id is null.
            method?.id?.let { callbacks?.onRemoveCard(it) }
        }

        binding.replenishLink.setOnClickListener { callbacks?.onCancelClicked() }

        // Setup cards list
        with(binding.cardsList) {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
            setHasFixedSize(true)
            // The check stops a divider from being added again on each rebind.
            if (itemDecorationCount == 0) addItemDecoration(DividerItemDecoration(context))
        }

        binding.balanceText.text = method?.realBalanceString

        // The bonus panel needs a personal method and isEnabledPromo set to true. A blank
        // bonusString leaves the panel visible with empty text.
        if (method != null && method.personal && paymentDetails?.isEnabledPromo == true) {
            ViewExtension.setVisibility(binding.bonusPanel, View.VISIBLE)
            if (method.bonusString.isNotBlank()) {
                binding.bonusText.setText(
                    RideTextHelper.withPremiumRubIconDp(
                        requireContext(),
                        method.bonusString,
                        24
                    ),
                    TextView.BufferType.SPANNABLE
                )
                // Swaps the placeholder token in the rendered text for a string resource, so
                // accessibility services read words instead of the token.
                binding.bonusText.contentDescription =
                    binding.bonusText.text.toString()
                        .replace("#maximpremrub#", resources.getString(StringRes.premium_rub))
                if (method.bonusDescription.isNotBlank()) {
                    // Converts CRLF pairs to HTML breaks before rendering, e.g. "A\r\nB" becomes
                    // "A<br/>B".
                    method = method.copy(bonusDescription = method.bonusDescription.replace("\r\n", "<br/>"))
                    binding.bonusDescriptionText.setText(
                        RideTextHelper.withPremiumRubIconDp(
                            requireContext(),
                            method.bonusDescription,
                            16
                        ),
                        TextView.BufferType.SPANNABLE
                    )
                    binding.bonusDescriptionText.contentDescription =
                        binding.bonusDescriptionText.text.toString()
                            .replace("#maximpremrub#", resources.getString(StringRes.premium_rub))
                    binding.bonusDescriptionText.show()
                } else {
                    binding.bonusDescriptionText.text = ""
                    binding.bonusDescriptionText.hide()
                }
            } else
                binding.bonusText.text = ""
        } else {
            binding.bonusPanel.hide()
        }

        // OR-ing the flag keeps the existing paint flags, so repeated binds change nothing.
        binding.replenishLink.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        binding.replenishLink.setVisibilityState(
            method != null && method.replenishmentScreenSupported && method.personal
        )


        // Setup cards recycler view
        if (method != null && method.owned && method.personal) {
            // Only owned personal methods get a cards section. It is shown if binding is allowed
            // or cards already exist: binding disallowed with zero cards hides it, and the earlier
            // adapter, if any, stays in the field.
            val cardsAvailable = paymentDetails?.isAllowedCardBinding == true || method.cards.isNotEmpty()
            binding.containerVc.setVisibilityState(cardsAvailable)
            if (cardsAvailable) {
                // The listener captures the current method, so every callback acts on the details
                // of this bind.
                adapter = BankCardAdapter(
                    requireContext(), method.cards,
                    paymentDetails?.isAllowedCardBinding ?: false,
                    object : BankCardAdapter.BankCardListener {

                        override fun onCardCheckChanged(bindingId: Long, check: Boolean) {
                            // The adapter stays locked until bankCards, a failed message or an
                            // exception unlocks it. Unchecking sends null as the default, and a
                            // null method id becomes 0.
                            adapter?.setLocked(true)
                            viewModel.setDefaultBankCard(
                                method.id ?: 0,
                                if (check) bindingId else null
                            )
                        }

                        override fun onCardClick(bankCard: BankCardUI) {
                            // Deletion only happens after the user confirms; a null bindingId is
                            // sent as 0.
                            val dialog = alertDialog {
                                message =
                                    requireContext().getString(StringRes.delete_card_question).format(bankCard.formatedMaskedPan)

                                configureButtons {
                                    addButton(requireContext().getString(StringRes.no)) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeletePaymentCard.DeletePaymentCardOption.DeletePaymentCardNo
                                        )
                                    }

                                    addDefaultButton(requireContext().getString(StringRes.yes)) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeletePaymentCard.DeletePaymentCardOption.DeletePaymentCardYes
                                        )
                                        viewModel.deleteBankCard(method.id, bankCard.bindingId ?: 0L)
                                    }
                                }
                            }

                            // Track that the delete-card dialog was shown
                            defaultDialogAnalytics.onDialogShown(ScreenEvent.DeletePaymentCard)
                            this@PaymentMethodFragment.showDialogInFragment(dialog)
                        }

                        override fun onAddCardClick() {
                            // Reports the card count at bind time, then leaves adding the card to
                            // the host.
                            paymentsAnalytics.trackAddCardClick(method.cards.size, ProfileSection.ACCOUNT_INFO)
                            callbacks?.onCardsChanged()
                        }
                    }
                ).also { binding.cardsList.adapter = it }
            }
        } else {
            // A method that is not both owned and personal never shows cards.
            binding.containerVc.hide()
        }

        // Show/hide debt info
        binding.debtPanel.visibility = when {
            // Visible only for a non-blank debtor; the text and the click listener are set even
            // when the panel is hidden.
            method?.debtor?.isNotBlank() == true -> View.VISIBLE
            else -> View.GONE
        }
        binding.debtText.text = method?.debtor
        binding.debtPanel.setOnClickListener {
            debtInfoAnalytics.onDismiss()
            callbacks?.onDebtInfoClicked()
        }
    }

    private fun handleResponse(response: BaseResponseDto?) {
        // A null response or a success that is not exactly true counts as failure, which only
        // unlocks the cards. Success shows the server message and reloads.
        if (response != null && response.success == true) {
            showSnackbar { setMessage(response.message) }
            refreshPayments()
        } else {
            adapter?.setLocked(false)
        }
    }

    /**
     * Public so the host can force a reload; onResume calls it on every return as well.
     */
    fun refreshPayments() {
        viewModel.refreshBankCards()
    }

    /**
     * Implemented by the host. Each method fires after any matching analytics call, and
     * onRemoveCard receives the payment method id, not a card binding id.
     */
    interface PaymentMethodCallbacks {

        fun onCloseClicked()

        fun onPayClicked()

        fun onDebtInfoClicked()

        fun onCancelClicked()

        fun onRemoveCard(paymentId: Int)

        fun onCardsChanged()
    }

}
