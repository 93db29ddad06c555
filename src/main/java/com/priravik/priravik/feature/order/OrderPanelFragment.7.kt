package com.priravik.priravik.feature.order

import app.dialog3.ScreenEvent
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.ProfileRequiredResultParser
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.PanelState
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.DialogOptions
import dialog.defaultDialog
import kotlinx.coroutines.launch
import app.binding.OrderPanelBinding
import app.route.state.NavigationResult
import price.PriceStrings
import app.settings2.IntParameters
import app.snackbar.SnackDatasetBuilder
import strings.CommonStrings
import ui.commitDialog
import ui.hideKeyboard

class OrderPanelFragment : OrderBaseFragment(), StateListener {
    companion object

    private lateinit var binding: OrderPanelBinding

    private val orderViewModel: Lazy<OrderPanelViewModel>
    private val routeViewModel: Lazy<*>
    private val tariffsViewModel: Lazy<*>

    private var homeResultLauncher: ActivityResultLauncher<Intent>? = null

    lateinit var viewModelFactory: IntParameters

    private fun renderPriceInfo(dataset: CalculateDataset?) {
        // A null dataset shows zero time and zero distance.
        binding.routePoints.setRemainingTrip(dataset?.getTimeToArrival() ?: 0, dataset?.getOrderDistance() ?: 0f)

        // The price shows only when the hidden state is not true (null counts as shown) and the
        // dataset reports a price. A null dataset always hides it.
        val priceVisible = getOrderViewModel().priceHiddenState().value != true && dataset?.getHasPrice() == true
        if (priceVisible) {
            binding.bPrice.setPriceVisible(true)

            if (dataset != null) {
                binding.bPrice.setPriceTitleText(dataset.getPriceTitle() ?: getString(PriceStrings.defaultTitle))
                binding.bPrice.setPriceSubtitleText(dataset.getPriceSubtitle())
                binding.bPrice.updatePriceVisibility(dataset.getPriceDetails().isNotEmpty())
            } else {
                binding.bPrice.setPriceTitleText(getString(PriceStrings.defaultTitle))
                binding.bPrice.setPriceSubtitleText(null)
            }
        } else {
            binding.bPrice.setPriceVisible(false)
        }
    }

    private fun onFirstResultOk(context: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            context.launch { OnFirstResult(context) }
        }
    }

    private fun onAddressResultOk(context: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            context.launch { OnAttachLoad(context) }
        }
    }

    private fun onProfileRequiredResult(context: OrderPanelFragment, result: ActivityResult) {
        // Only a back press cancels profile filling; every other parsed result continues.
        when (ProfileRequiredResultParser.parse(result.data?.extras)) {
            NavigationResult.BackPressed -> context.getOrderViewModel().onProfileFillCancelled()
            else -> context.launch { OnAttachDismissWait(context) }
        }
    }

    private fun onSnackResult(context: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            context.showSnack { show(result) }
        } else {
            context.launch { OnAttachCancelAll(context) }
        }
    }

    private fun refreshAfterLaunch(context: OrderPanelFragment) {
        context.setupBottomPanelLayout()
    }

    private fun reloadOrder(context: OrderPanelFragment) {
        context.beginTransition()
    }

    private fun updateOptionsState(context: OrderPanelFragment, active: Boolean) {
        context.binding.optionsView.setActive(active)
    }

    private fun showMessage(event: PanelState.Message) {
        showSnack { fillMessageSnack(event, this@OrderPanelFragment, this) }
    }

    private fun showNotice(event: PanelState.Notice) {
        showSnack { fillNoticeSnack(event, this@OrderPanelFragment, this) }
    }

    private fun showWarning(event: PanelState.Warning) {
        showSnack { fillWarningSnack(event, this@OrderPanelFragment, this) }
    }

    private fun showInfo(event: PanelState.Info) {
        showSnack { fillInfoSnack(event, this@OrderPanelFragment, this) }
    }

    private fun handleSilentState(event: PanelState.Silent) {
    }

    private fun SnackDatasetBuilder.show(result: ActivityResult) {
        setMessage(result.data?.getStringExtra("message"))
        // The message may be null when the result has no "message" extra.
        setDuration(0)
    }

    private fun DefaultDialogBuilder.buildMessageDialog(context: OrderPanelFragment, message: String) {
        setTitle(context.stringProvider.getString(CommonStrings.warningTitle))
        setMessage(context.stringProvider.format(CommonStrings.warningMessage, message))
        options { buildOptions(context, this) }
        buttons { buildButtons(context, this) }
    }

    private fun showMessageDialog(context: OrderPanelFragment, message: String) {
        // A null activity also skips the dialog, because null == false is false.
        if (context.getActivity()?.isFinishing == false) {
            context.analytics.trackDialogShown()
            val dialog = defaultDialog { buildMessageDialog(context, message) }
            // All dialogs here share this tag in the child fragment manager.
            dialog.commitDialog(context.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun buildOptions(context: OrderPanelFragment, options: DialogOptions) {
        // The dialog cannot be cancelled, so it closes only through its buttons. Any dismissal
        // records a close with both flags false.
        options.setCancelable(false)
        options.onDismiss { context.dismissAllOrders(context) }
    }

    private fun buildButtons(context: OrderPanelFragment, buttons: DialogButtonsBuilder) {
        buttons.addButton(context.stringProvider.getString(CommonStrings.continueAction)) { context.onOpenOrderAction(context) }
        // The cancel button records a close with the second flag true.
        buttons.addNegativeButton(context.stringProvider.getString(CommonStrings.cancelAction)) { context.confirmCancel(context) }
    }

    private fun onOpenOrderAction(context: OrderPanelFragment) {
        context.launch { EnableLoadingCoroutine(context) }
    }

    private fun dismissAllOrders(context: OrderPanelFragment) {
        context.analytics.trackDialogClosed(false, false)
    }

    private fun confirmCancel(context: OrderPanelFragment) {
        context.analytics.trackDialogClosed(false, true)
    }

    private fun processDeepLink(
        action: String,
        uri: Uri?,
        predicate: () -> Boolean = { isAlwaysTrue() },
        repeatDelay: Long = 0L
    ) {
        // Re-post the same call on the container after repeatDelay until the view is ready and the
        // predicate passes, and return so no action runs early. With the defaults (always-true
        // predicate, 0 ms) only view readiness is awaited.
        val isCollapse = isViewReady()
        if (!isCollapse || !predicate()) {
            binding.container.postDelayed({ launchIntent(this, action, uri, predicate) }, repeatDelay)
            return
        }

        when (action) {
            "account", "addbankcard" -> {
                val image = binding.bPaymentShimmer
                // Open the account screen only once payment accounts have loaded and the shimmer
                // is gone or at alpha 0. The deep link URI is passed on as the intent data.
                if (getOrderViewModel().paymentAccountsState().value != null && (image.visibility != View.VISIBLE || image.alpha == 0f)) {
                    val intent = PaymentAccountActivity.createIntent(requireContext(), true)
                    intent.data = uri
                    startActivity(intent)
                } else {
                    // Payment accounts not loaded, or the shimmer is still showing. Poll every
                    // 1000 ms until it is hidden or fully transparent.
                    processDeepLink(action, uri, { isImageHiddenOrFaded(this, image) }, 1000)
                }
            }
            "time" -> {
                // If the time button is not visible, the link is dropped with no retry.
                if (binding.bTime.visibility == View.VISIBLE) {
                    binding.bTime.callOnClick()
                }
            }
            "payment" -> {
                // A missing "id" gives null. A non-numeric one such as "abc" makes toInt throw,
                // which is caught and also becomes null.
                val paymentId = try {
                    uri?.getQueryParameter("id")?.toInt()
                } catch (ignored: Throwable) {
                    null
                }

                if (paymentId == null) {
                    val image = binding.bPaymentShimmer
                    // A visible shimmer with nonzero alpha means payment data is still loading, so
                    // the click waits and is retried every second.
                    if (image.visibility == View.VISIBLE && image.alpha != 0f) {
                        processDeepLink(action, uri, { isPaymentShimmerHidden(this) }, 1000)
                    } else {
                        binding.bPayment.callOnClick()
                    }
                }
            }
            "tariff" -> {
                // Same wait as for payment: the tariff shimmer must be hidden or faded before
                // tariffs are touched.
                if (binding.bTariffShimmer.visibility == View.VISIBLE && binding.bTariffShimmer.alpha != 0.0f) {
                    processDeepLink(action, uri, { isTariffShimmerHidden(this) }, 1000)
                } else {
                    hideKeyboard(this, binding.container)
                    launch {
                        // Calculate first if needed, so tariffs load against a calculated order.
                        // This runs in sequence inside one coroutine.
                        if (!getOrderViewModel().isCalculated()) {
                            getOrderViewModel().calculate(null)
                        }
                        getOrderViewModel().loadTariffs(requireContext())
                        val tariff = coordinator.getTariffCategoryFromDeeplink(uri)
                        // A URI that maps to no category leaves the current selection unchanged.
                        if (tariff != null) {
                            tariffsAdapter?.callback?.onCategorySelected(tariff)
                        }
                    }
                }
            }
            else -> {
                // Every other action is handed to the view model.
                launch {
                    getOrderViewModel().openDeepLink(requireContext())
                }
            }
        }
    }

    private fun showEDialog(event: PanelState.EmptyState) {
        if (getActivity()?.isFinishing == false) {
            defaultDialogAnalytics.track(ScreenEvent.ManyOrders)
            defaultDialog { showDefaultDialog(this@OrderPanelFragment, this) }.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showErrorDialog(event: PanelState.ErrorState) {
        if (getActivity()?.isFinishing == false) {
            defaultDialogAnalytics.track(ScreenEvent.PaymentInactive)
            defaultDialog { showConfirmDialog(this@OrderPanelFragment, this) }.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showFDialog(event: PanelState.CharSequenceText) {
        if (getActivity()?.isFinishing == false) {
            defaultDialog { buildErrorDialog(this@OrderPanelFragment, event, this) }
                .commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showGDialog(event: PanelState.ContextTextTitle) {
        if (getActivity()?.isFinishing == false) {
            defaultDialog { buildErrorDialogWithAction(event, this@OrderPanelFragment, this) }
        }
    }

    private fun isAlwaysTrue(): Boolean {
            return true
        }

}
