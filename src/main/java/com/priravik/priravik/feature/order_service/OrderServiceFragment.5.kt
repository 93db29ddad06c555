package com.priravik.priravik.feature.order_service

import app.analytics.MapPointsAnalytics
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.applinks.AppUtils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import app.binding.OrderServiceBinding
import app.text.DeepLinkUtils
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog3.ScreenEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import location.LocationCenterListener
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import promo.PromoCodeViewModel
import app.snackbar.SnackDatasetBuilder
import strings.StringRes
import ui.hideKeyboard
import viewmodels.MapViewModel
import viewmodels.OrderViewModel

/**
 * Order service screen; drives payment, tariff and time actions from deep links and shows the
 * services dialog and payment-inactive dialog.
 */
@AndroidEntryPoint
class OrderServiceFragment :
    BaseOrderServiceFragment(),
    LocationCenterListener {

    @Inject
    lateinit var viewModelFactory: MapPointsAnalytics

    /**
     * Activity-scoped view models are shared with other fragments of the same activity;
     * orderServiceViewModel below is scoped to this fragment only.
     */
    private val orderViewModel by activityViewModels<OrderViewModel>()
    private val mapViewModel by activityViewModels<MapViewModel>()
    private val paymentLazy by activityViewModels<PromoCodeViewModel>()
    private val orderServiceViewModel by viewModels<OrderServiceViewModel>()

    private lateinit var binding: OrderServiceBinding
    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var tariffLauncher: ActivityResultLauncher<Intent>? = null
    private var fifthResultLauncher: ActivityResultLauncher<Intent>? = null
    private var categoriesAdapter: CategoriesAdapter? = null

    private fun showServicesDialog(state: PanelState.OptionsList) {
        // No dialog for a missing or finishing activity, or for null or empty options.
        activity?.takeIf { !it.isFinishing }?.let {
            state.options?.takeIf { it.isNotEmpty() }?.let { options ->
                val listener = object : ServicesDialogFragment.ListenerAdapter() {
                    override fun onNeutralClick(fragment: ServicesDialogFragment, id: Int) {
                        fragment.dismiss()
                    }

                    override fun onNegativeClick(fragment: ServicesDialogFragment, id: Int) {
                        launch {
                            var selected = false
                            // Pushes every option's partial-or-full selection back to the view
                            // model by index, then recalculates only if at least one is selected.
                            options.forEachIndexed { index, option ->
                                selected = selected || option.isSelectedPartialOrFully
                                orderServiceViewModel.selectOptionAt(index, option.isSelectedPartialOrFully)
                            }

                            if (selected) {
                                orderServiceViewModel.calculate()
                            }
                        }
                    }

                    override fun onPositiveClick(fragment: ServicesDialogFragment, id: Int) {
                        launch {
                            // Recalculates only when the positive button is clickable and some
                            // option is selected.
                            if (fragment.positiveClickable) {
                                if (options.any { it.isSelected }) {
                                    orderServiceViewModel.calculate()
                                }
                            }
                        }
                    }
                }

                ServicesDialogFragment.create(
                    listener,
                    getString(StringRes.servicesDialogTitle),
                    null,
                    null,
                    getString(StringRes.servicesDialogPositive),
                    getString(StringRes.servicesDialogNegative),
                    null,
                    state.options as ArrayList<Option>,
                    0,
                ).showDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
            }
        }
    }

    private fun showSnackMessage(text: String?) {
        showSnackbarAboveOrder {
            showTextSnack(text, this)
        }
    }

    private fun applyPromoCode(code: String) {
        // Recalculates only when the promo code was accepted.
        if (paymentLazy.applyPromoCode(code)) {
            orderServiceViewModel.calculate()
        }
    }

    // Retries itself after a delay until the screen is available and the validator passes
    private fun processDeepLink(
        url: String,
        data: Uri?,
        validator: () -> Boolean = { true },
        repeatDelay: Long = 0L,
    ) {
        if (isAvailable() && validator()) {
            when (url) {
                "payment" -> {
                    // A missing or non-numeric id both become null, so a malformed id behaves like
                    // an absent one; with a valid id no action is taken.
                    val paymentId = runCatching { data?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (paymentId == null) {
                        val paymentShimmer: View = binding.footer.bPaymentShimmer
                        // The shimmer counts as hidden when it is not VISIBLE or is fully
                        // transparent; while it shows, the click waits for the payment state to
                        // settle.
                        if (paymentShimmer.visibility == View.VISIBLE && binding.footer.bPaymentShimmer.alpha != 0f) {
                            processDeepLink(url, data, { isPaymentShimmerHidden() }, 1000L)
                            return
                        }
                        binding.footer.paymentButton.callOnClick()
                    }
                }

                "account", "addbankcard" -> {
                    val paymentShimmer = binding.footer.bPaymentShimmer
                    // Opens the account screen only once a payment method is selected and the
                    // shimmer is hidden, the same rule as isPaymentReady.
                    if (orderServiceViewModel.selectedPaymentMethodStateLive.value != null &&
                        (paymentShimmer.visibility != View.VISIBLE || paymentShimmer.alpha == 0f)
                    ) {
                        val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                        // Forwards the deep link data so the account screen receives the original
                        // query.
                        intent.setData(data)

                        startActivity(intent)
                    } else {
                        processDeepLink(url, data, { isPaymentReady(paymentShimmer) }, 1000L)
                    }
                }

                "tariff" -> {
                    // Ready only when the tariff panel is not visible and loadingLive is true; a
                    // null loading value counts as not ready.
                    val ready = binding.footer.tariffPanel.root.visibility != View.VISIBLE &&
                        (orderServiceViewModel.loadingLive.value ?: false)

                    if (ready) {
                        hideKeyboard(binding.footer.bankCardButton)
                        launch {
                            // Skips reloading addresses while identity is still loading.
                            if (!orderServiceViewModel.isIdentityLoading) {
                                orderServiceViewModel.loadAddresses(null)
                            }

                            val tariff = mapViewModel.getTariffCategoryFromDeeplink(data)
                            tariff?.let {
                                // Goes through the adapter callback so the tariff is applied as a
                                // user tap would; nothing happens if the adapter is null or no
                                // category matches.
                                categoriesAdapter?.callback?.onCategorySelected(it)
                            }
                        }
                    } else {
                        processDeepLink(url, data, { isTariffReady() }, 1000L)
                    }
                }

                "time" -> {
                    // A hidden time button drops the action with no retry.
                    if (binding.footer.bTime.visibility == View.VISIBLE) {
                        binding.footer.bTime.callOnClick()
                    }
                }

                else -> {
                    launch {
                        orderServiceViewModel.loadOrderForContext(requireContext())
                    }
                }
            }
        } else {
            // Not ready yet, so the same url, data and validator are posted again on the
            // container; the retries continue until the check passes.
            binding.content.container.postDelayed({ processDeepLink(url, data, validator) }, repeatDelay)
        }
    }

    private fun onRetryClick(view: View) {
        launch {
            orderServiceViewModel.loadServiceInfo()
        }
    }

    private fun onRefreshClick(view: View) {
        launch {
            orderServiceViewModel.calculate()
        }
    }

    // UI updates
    private fun onCountChanged(count: Int?) {
        // Throws on a null count.
        applyCount(count!!)
    }

    private fun updateCount(count: Int) {
        setBadgeCount(count)
    }

    private fun setProgressVisible(visible: Boolean) {
        showProgress(visible)
    }

    private fun setShimmerVisible(visible: Boolean) {
        setLoadingVisible(visible)
    }

    private fun applyTopMargin(topMargin: Int) {
        val view = binding.root
        // Requires the parent layout to use MarginLayoutParams; assigning the params back makes
        // the new margin take effect.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        view.layoutParams = params
    }

    private fun showMessageSnack(
        action: PanelState.ContextTextItem,
        fragment: OrderServiceFragment,
        text: SnackDatasetBuilder,
    ) {
        text.setMessage(action.text(fragment.requireContext())?.toString())
        text.setDuration(Snackbar.LENGTH_LONG)
    }

    private fun showTextSnack(text: String?, duration: SnackDatasetBuilder) {
        duration.setMessage(text)
    }

    private fun showInfoSnack(action: PanelState.ContextTextHint, context: OrderServiceFragment, duration: SnackDatasetBuilder) {
        duration.setMessage(action.text(context.requireContext())?.toString())
        duration.setDuration(Snackbar.LENGTH_LONG)
    }

    private fun showWarningSnack(
        action: PanelState.ContextTextAction,
        fragment: OrderServiceFragment,
        text: SnackDatasetBuilder,
    ) {
        text.setMessage(action.text(fragment.requireContext())?.toString())
        text.setDuration(Snackbar.LENGTH_LONG)
    }

    private fun showDefaultDialog(callback: DefaultDialogBuilder) {
        callback.setTitle(localizedContext().getString(StringRes.paymentInactiveTitle))
        callback.setMessage(localizedContext().getString(StringRes.paymentInactiveMessage))
        callback.configureButtons {
            setupDialogButtons(it)
        }
    }

    private fun setupDialogButtons(builder: DialogButtonsBuilder) {
        builder.addDefaultButton(localizedContext().getString(StringRes.paymentInactiveChoosePayment)) {
            openPaymentDeepLink()
        }
        builder.addButton(localizedContext().getString(StringRes.paymentInactiveAddCard)) {
            openAddBankCardDeepLink()
        }
    }

    private fun openPaymentDeepLink() {
        defaultDialogAnalytics.track(ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveSelect)

        val context = requireContext()
        val uri = AppUtils.buildDeepLink("payment", deliveryInfo.host)
        val host = deliveryInfo.link
        // A failure to build or start the intent, such as no handler for the link, is logged
        // instead of thrown.
        runCatching {
            logInfoTagged(context, "Deeplink", "String: ${DeepLinkUtils.rewriteDeepLink(uri, host)}")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkUtils.rewriteDeepLink(uri, host)))
            context.startActivity(intent)
        }.onFailure { throwable ->
            logSevereError(context, throwable)
        }
    }

    private fun openAddBankCardDeepLink() {
        defaultDialogAnalytics.track(ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveAttach)

        // Same flow as openPaymentDeepLink but for the add-bank-card link.
        val context = requireContext()
        val uri = AppUtils.buildDeepLink("addbankcard", deliveryInfo.host)
        val host = deliveryInfo.link
        runCatching {
            logInfoTagged(context, "Deeplink", "String: ${DeepLinkUtils.rewriteDeepLink(uri, host)}")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkUtils.rewriteDeepLink(uri, host)))
            context.startActivity(intent)
        }.onFailure { throwable ->
            logSevereError(context, throwable)
        }
    }

    /**
     * Validator used while waiting for the payment shimmer before clicking the payment button.
     */
    private fun isPaymentShimmerHidden(): Boolean {
        return binding.footer.bPaymentShimmer.visibility != View.VISIBLE ||
            binding.footer.bPaymentShimmer.alpha == 0f
    }

    private fun isPaymentReady(paymentShimmer: ShapeableImageView): Boolean {
        return orderServiceViewModel.selectedPaymentMethodStateLive.value != null &&
            (paymentShimmer.visibility != View.VISIBLE || paymentShimmer.alpha == 0f)
    }

    private fun isTariffReady(): Boolean {
        return binding.footer.tariffPanel.root.visibility != View.VISIBLE &&
            (orderServiceViewModel.loadingLive.value ?: false)
    }

    companion object
}
