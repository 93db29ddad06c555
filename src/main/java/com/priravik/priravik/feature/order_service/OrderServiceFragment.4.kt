package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.applinks.AppUtils
import app.binding.OrderServiceBinding
import app.dialog2.alertDialog
import app.dialog2.bottomSheet
import app.dialog3.ScreenEvent
import app.place.RouteAddress
import app.route.state.NavigationResult
import app.snackbar.SnackDatasetBuilder
import app.ui.commitDialog
import buttons.ButtonFlags
import com.google.android.gms.wallet.AutoResolveHelper
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog
import com.priravik.priravik.feature.phones.PhoneEditText
import com.priravik.priravik.feature.profile.required.ProfileResultParser
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.ServiceRoutePoint
import core.ViewModelFactory
import design.Dimens
import kotlinx.coroutines.launch
import location.LocationCenterListener
import res.StringRes
import route.RouteAdapter
import route.RouteAdapterItem
import route.RouteAdapterOptions
import toolbar.ToolbarHost

/**
 * Hosts the order screen. Each PanelState variant maps to one dialog, snackbar or panel action,
 * and activity results are routed through the companion helpers.
 */
class OrderServiceFragment : BaseOrderServiceFragment(), LocationCenterListener {
    private var addressLauncher: e.d_2<Intent>? = null
    private var fourthResultLauncher: e.d_2<Intent>? = null
    private lateinit var binding: OrderServiceBinding
    private lateinit var orderViewModel: Lazy<OrderServiceViewModel>
    private lateinit var paymentLazy: Lazy<PaymentsViewModel3>
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    private var presenter: RouteAdapter? = null
    private var tariffLauncher: e.d_2<Intent>? = null

    lateinit var viewModelFactory: ViewModelFactory

    private fun showDialogEvent(value: PanelState.ContextTextHint) {
        val fragment = this
        showSnackbarAboveOrder {
            showInfoSnack(value, fragment, it)
        }
    }

    private fun showInfoDialog(value: PanelState.EmptyState) {
        val hostActivity = activity
        // A dialog is committed only while the host activity exists and is not finishing. Every
        // dialog here uses the same tag, "FRAGMENT_DIALOG_TAG".
        if (hostActivity != null && !hostActivity.isFinishing) {
            defaultDialogAnalytics.logEvent(ScreenEvent.ManyOrders.instance)
            val fragment = this
            val dialog = alertDialog {
                configureConfirmDialog(fragment, it)
            }
            commitDialog(dialog, childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showConfirmDialog(value: PanelState.CharSequenceText) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                configureDefaultDialog(fragment, value, it)
            }
            commitDialog(dialog, childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showWarningDialog(value: PanelState.ContextTextTitle) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                configureWarningDialog(value, fragment, it)
            }
            commitDialog(dialog, childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showRetryDialog(value: PanelState.ContextTextSubtitle) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog = alertDialog {
                showErrorDialog(value, fragment, it)
            }
            commitDialog(dialog, childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showIntegerDialog(value: PanelState.TextAndIndex) {
        val fragment = this
        val index = value.index
        // Only an index of exactly 0 shows the state's own text. A null or any other index falls
        // back to the generic error snack.
        if (index != null && index == 0) {
            showSnackbarAboveOrder {
                showTextSnack(value, fragment, it)
            }
        } else {
            showSnackbarAboveOrder {
                showGenericErrorSnack(fragment, it)
            }
        }
    }

    private fun showDeliveryPanel(value: PanelState.IdleState) {
        launch {
            // A null panel adds nothing. Otherwise it is added under the tag "delivery".
            routeService.createDeliveryOptionsPanel(null)?.let {
                val transaction = childFragmentManager.beginTransaction()
                transaction.add(it, "delivery")
                transaction.k()
            }
        }
    }

    private fun showWarningSnack(value: PanelState.ContextTextAction) {
        val fragment = this
        showSnackbarAboveOrder {
            showActionSnack(value, fragment, it)
        }
    }

    private fun setPaymentType(value: PanelState.IndexSelected) {
        val number = value.index
        if (number != null) {
            presenter?.selectItem(number.toInt())
        }
    }

    private fun showEditTextDialog(value: PanelState.HintText) {
        val hostActivity = activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            val fragment = this
            val dialog: EditTextBottomSheetDialog = bottomSheet {
                configureEditTextDialog(value, fragment, it)
            }
            commitDialog(dialog, childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun handlePaymentRequest(value: PanelState.TypeCountryCurrency) {
        // Only the "GooglePay" type starts a payment request. Any other type is ignored.
        if (value.type == "GooglePay") {
            val context = requireContext()
            // Missing country or currency codes are passed as empty strings rather than aborting
            // the request.
            val countryCode = value.countryCode ?: ""
            val currencyCode = value.currencyCode ?: ""
            val request = googlePayManager.loadPaymentData(context, countryCode, currencyCode)
            // 991 is the request code handed to AutoResolveHelper, so the outcome comes back as an
            // activity result carrying that code.
            AutoResolveHelper.resolveTask(request, requireActivity(), 991)
        }
    }

    private fun handleServiceChange(value: PanelState.IndexChanged) {
        val fragment = this
        val index = value.index
        // For index 0, the load error appears only when item 0 is not loading. A missing presenter
        // counts as not loading. Any other index, including null, shows the retry snack.
        if (index != null && index == 0) {
            val loading = presenter?.isItemLoading(0)
            if (loading == null || !loading) {
                showSnackbarAboveOrder {
                    showLoadErrorSnack(fragment, it)
                }
            }
        } else {
            showSnackbarAboveOrder {
                showRetrySnack(fragment, it)
            }
        }
    }

    private fun showSnackValue(value: PanelState.TextOnly) {
        showSnackbarAboveOrder {
            showTextOnlySnack(value, it)
        }
    }

    companion object {
        private fun updateCounters(fragment: OrderServiceFragment, pair: Pair<Number, Boolean>?) {
            // A null pair hides the cars panel and passes a count of 0 and loading false.
            val count = pair?.first?.toInt() ?: 0
            val loadingVisible = pair?.second
            fragment.updateCarsPanel(pair != null, count, loadingVisible ?: false)
            fragment.bindFooterLayoutListener()
        }

        private fun applyLayoutInsets(fragment: OrderServiceFragment) {
            val layout = fragment.binding.bottomPanelContainer.contentLayout
            fragment.updateMapPadding(layout)
        }

        private fun handleStateValue(fragment: OrderServiceFragment, value: ButtonFlags) {
            fragment.showWarning(value)
            fragment.bindFooterLayoutListener()
        }

        private fun refreshLayoutInsets(fragment: OrderServiceFragment) {
            val layout = fragment.binding.bottomPanelContainer.contentLayout
            fragment.updateMapPadding(layout)
        }

        private fun setSwipeEnabled(fragment: OrderServiceFragment, enabled: Boolean) {
            // The back callback is inverted: it is enabled only while swiping is disabled.
            fragment.onBackPressedCallback.isEnabled = !enabled
        }

        private fun handleBackPressed(fragment: OrderServiceFragment, view: View) {
            val activity = fragment.activity
            if (activity != null) {
                val onBackPressedDispatcher = activity.onBackPressedDispatcher
                onBackPressedDispatcher?.h()
            }
        }

        // Fades in the shadow over the first scroll distance of the panel
        private fun updateToolbarAlpha(fragment: OrderServiceFragment) {
            val dimension = fragment.requireContext().resources.getDimension(Dimens.toolbarFadeDistance)
            // Alpha grows linearly with scroll and is capped at 1. With a fade distance of 48 and
            // scrollY of 12, alpha is 0.25. From 48 upward it is 1.0.
            val alpha: Float = if (fragment.binding.bottomPanelContainer.scrollView.scrollY < dimension) {
                fragment.binding.bottomPanelContainer.scrollView.scrollY / dimension
            } else {
                1.0F
            }
            // While loading, the toolbar shadow is forced visible with the computed alpha and the
            // normal visibility rule is skipped. If the activity is not a ToolbarHost, nothing
            // happens.
            val isLoading = fragment.orderPresenter.loadingLive.value as Boolean?
            if (isLoading == true) {
                val hostActivity = fragment.requireActivity()
                val toolbarHost = hostActivity as? ToolbarHost
                if (toolbarHost != null) {
                    toolbarHost.showToolbarShadow(true)
                    toolbarHost.setToolbarShadowAlpha(alpha)
                }
                return
            }
            fragment.setShadowVisible(fragment.binding.bottomPanelContainer.scrollView.scrollY != 0, alpha)
        }

        private fun handleServicesChanged(
            fragment: OrderServiceFragment,
            value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>
        ) {
            val adapter = fragment.presenter
            // Map padding is recomputed only when there is no adapter, or when the new list
            // changes whether any item is visible.
            if (adapter == null || adapter.hasVisibleItems() != value.first.any { it.isVisible() }) {
                fragment.updateMapPadding(fragment.binding.bottomPanelContainer.contentLayout)
            }
            val list = value.first.map { it.routePoint.addressID }
            fragment.analytics.trackAddresses(list, null, "OrderServiceFragment")
            fragment.presenter?.updateItems(value.first, value.second)
        }

        private fun handleAddressResult(fragment: OrderServiceFragment, result: e.a_2) {
            // -1 is Activity.RESULT_OK. Any other value is tracked as a cancel.
            if (result.b() == -1) {
                fragment.runWhenResumed {
                    handleAddressPickResult(result, fragment)
                }
            } else {
                fragment.serviceAnalytics.trackCancel()
            }
        }

        private fun handleAddressPickResult(
            result: e.a_2,
            fragment: OrderServiceFragment
        ) {
            val intent = result.a()
            val address: RouteAddress? = if (intent != null) c0.b_2.b(
                intent,
                "address",
                RouteAddress::class.java
            ) else null
            val servicePoint: ServiceRoutePoint? = if (intent != null) c0.b_2.b(
                intent,
                "service_point",
                ServiceRoutePoint::class.java
            ) else null
            // A missing intent or "point" extra yields -1.
            val intExtra = if (intent != null) intent.getIntExtra("point", -1) else -1
            // An address applies only with a point index of 0 or more, and it takes precedence
            // over a service point. A service point is applied even when the index is -1. With
            // neither, the result is tracked as a cancel.
            if (intExtra > -1 && address != null) {
                fragment.launch { OnAttachServicesCoroutine(fragment, intExtra, address) }
            } else if (servicePoint != null) {
                fragment.launch { OnAttachOrderCoroutine(fragment, intExtra, servicePoint) }
            } else {
                fragment.serviceAnalytics.trackCancel()
            }
        }

        private fun onInputChanged(fragment: OrderServiceFragment, text: String) {
            fragment.launch { InputChangedCoroutine(fragment, text) }
        }

        private fun onInputConfirmed(fragment: OrderServiceFragment, text: String) {
            fragment.launch { InputConfirmedCoroutine(fragment) }
        }

        private fun handlePickResult(fragment: OrderServiceFragment, result: e.a_2) {
            // Non-OK results are dropped without analytics, unlike the address picker.
            if (result.b() == -1) {
                fragment.runWhenResumed {
                    reloadAfterResult(fragment, result)
                }
            }
        }

        private fun reloadAfterResult(fragment: OrderServiceFragment, result: e.a_2) {
            fragment.launch { OnActivityResultCoroutine2(fragment, result) }
        }

        private fun setDebugOrderText(fragment: OrderServiceFragment, view: View) {
            fragment.binding.bottomPanelContainer.editPhone.comment.setText("!mobiledev!! Тестовый заказ!")
        }

        private fun handleLaunchResult(fragment: OrderServiceFragment, result: e.a_2) {
            // Re-initialises only on RESULT_OK. Other results leave the screen unchanged.
            if (result.b() == -1) {
                fragment.launch { OnAttachInitFlow(fragment) }
            }
        }

        private fun openPhonePicker(fragment: OrderServiceFragment, view: View) {
            fragment.otherPhoneAnalytics.trackPickContact()
            // Any failure to launch the contact picker shows an error snackbar instead of
            // crashing, for example when no app handles the pick intent.
            try {
                val launcher = fragment.fourthResultLauncher
                // Without a registered launcher the tap does nothing beyond the analytics call.
                if (launcher != null) {
                    val intent = Intent("android.intent.action.PICK")
                    // This is the phone-number MIME type of the contacts provider, so the picker
                    // lists phone numbers rather than whole contacts.
                    intent.type = "vnd.android.cursor.dir/phone_v2"
                    launcher.a(intent)
                }
            } catch (e: Throwable) {
                fragment.showSnackbarAboveOrder {
                    showErrorSnackbar(fragment, it)
                }
            }
        }

        private fun handleFourthResult(fragment: OrderServiceFragment, result: e.a_2) {
            if (result.b() == -1) {
                val intent = result.a()
                // The contact is tracked as picked before it is parsed.
                if (intent != null) {
                    fragment.otherPhoneAnalytics.trackContactPicked()
                    val context = fragment.requireContext()
                    val pair = AppUtils.getContactFromIntent(context, intent)
                    // If no contact can be read, the phone field is set to null and thus cleared.
                    val phone = pair?.first
                    fragment.binding.bottomPanelContainer.editPhone.phone.setText(phone)
                }
            }
        }

        private fun showResultSnack(result: e.a_2, builder: SnackDatasetBuilder) {
            val intent = result.a()
            // A missing "message" extra passes null as the message.
            builder.setMessage(intent?.getStringExtra("message"))
            builder.setDuration(0)
        }

        private fun showErrorSnackbar(fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
            builder.setMessage(fragment.localizedContext().getString(StringRes.pickContactError))
        }

        private fun handleFifthResult(fragment: OrderServiceFragment, result: e.a_2) {
            if (result.b() == -1) {
                fragment.launch { OnAttachRefreshCoroutine(fragment) }
            }
        }

        private fun handleIdentityResult(fragment: OrderServiceFragment, result: e.a_2) {
            // On RESULT_OK, only the message returned by the screen is shown. Any other outcome
            // hides everything through OnAttachHideAllCoroutine.
            if (result.b() == -1) {
                fragment.showSnackbarAboveOrder {
                    showResultSnack(result, it)
                }
            } else {
                fragment.launch { OnAttachHideAllCoroutine(fragment) }
            }
        }

        private fun handleAuthResult(fragment: OrderServiceFragment, result: e.a_2) {
            val parser = ProfileResultParser
            val intent = result.a()
            // Every parsed result except BackPressed, including results from an intent without
            // extras, runs the hide coroutine. Only a back press re-requests the last location.
            if (parser.parse(intent?.extras) != NavigationResult.BackPressed) {
                fragment.launch { OnAttachHideCoroutine(fragment) }
            } else {
                fragment.orderPresenter.onLastLocationRequested()
            }
        }

        private fun updateVisibility(fragment: OrderServiceFragment, enabled: Boolean) {
            fragment.analytics.toggleDirection(enabled)
        }

        private fun onRouteClicked(fragment: OrderServiceFragment, view: View) {
            fragment.launch { DeliveryCallbackCoroutine(fragment) }
        }

        private fun onOrderClicked(fragment: OrderServiceFragment, view: View) {
            fragment.launch { PaymentSheetCoroutine(fragment) }
        }

        private fun onPhoneFocusChanged(
            text: PhoneEditText,
            fragment: OrderServiceFragment,
            view: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                // The country is set only when focus arrives on an empty number. An existing
                // number is never reset.
                if (text.phone.length == 0) {
                    fragment.orderPresenter.setOtherPhoneCountry(text.phone)
                }
            }
        }
    }
}
