package com.priravik.priravik.feature.order_service

import app.analytics.MapPointsAnalytics
import app.analytics.OptionTracker
import android.content.Intent
import android.view.View
import tariffs.carriers.CarriersAdapter
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import com.priravik.priravik.struct.PanelState
import app.binding.OrderServiceBinding
import dialog.AlertDialogButtons
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.DialogOptions
import dialogbuilder.alertDialog
import app.dialog3.ScreenEvent
import icons.IconResources
import kotlinx.coroutines.launch
import launcher.ActivityLauncher
import location.LocationCenterListener
import app.order.ui.LocationDialogsViewModel
import app.order.ui.OrderCalculateWarningViewModel
import app.order.ui.OrderJointTripsViewModel
import app.order.ui.OrderTariffsViewModel
import elmeren.OrderElmeRenViewModel
import app.bankcard2.PaymentMethodUi
import payment.getDisplayName
import payment.getPaymentTypeId
import app.profile2.Banner
import route.RouteAdapter
import app.snackbar.SnackDatasetBuilder
import state.toState
import strings.StringRes
import ui.commitDialog
import ui.dpToPxInt
import ui.setVisibilityState
import ui.showDialogInFragment

class OrderServiceFragment :
    BaseOrderServiceFragment(),
    LocationCenterListener {

    private lateinit var binding: OrderServiceBinding
    private var firstLauncher: ActivityLauncher<Intent>? = null
    private var addressLauncher: ActivityLauncher<Intent>? = null
    private var tariffLauncher: ActivityLauncher<Intent>? = null
    private var fourthResultLauncher: ActivityLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityLauncher<Intent>? = null
    private var fileLauncher: ActivityLauncher<Intent>? = null
    private var presenter: RouteAdapter? = null
    private var alertHelper: CarriersAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null

    lateinit var viewModelFactory: MapPointsAnalytics
    lateinit var eopAnalytics: OptionTracker
    private lateinit var orderViewModel: Lazy<OrderCalculateWarningViewModel>
    private lateinit var routeViewModel: Lazy<OrderRoutePointsViewModel>
    private lateinit var orderHolder: Lazy<OrderJointTripsViewModel>
    private lateinit var paymentViewModel: Lazy<OrderTariffsViewModel>
    private lateinit var mapViewModel: Lazy<*>
    private lateinit var paymentLazy: Lazy<LocationDialogsViewModel>
    private lateinit var driverViewModel: Lazy<OrderElmeRenViewModel>

    private fun showCategoriesPlaceholder(visible: Boolean) {
        // INVISIBLE rather than GONE keeps both views' space reserved, so swapping placeholder and
        // list does not shift the panel.
        binding.content.categoriesPlaceholder.root.setVisibilityState(visible, hiddenVisibility = View.INVISIBLE)
        binding.content.rvCategories.setVisibilityState(!visible, hiddenVisibility = View.INVISIBLE)
    }

    private fun setDate(dateForDisplay: String?, rawDate: String?) {
        // The icon depends on the raw date, while the text shows the display form. An empty raw
        // date shows the empty icon even if display text is given.
        binding.content.dateField.setStartIconResource(
            if (!rawDate.isNullOrEmpty()) IconResources.DATE_SET else IconResources.DATE_EMPTY,
        )
        binding.content.dateField.setText(dateForDisplay)
    }

    private fun getLocationDialogsViewModel(): LocationDialogsViewModel {
        return paymentLazy.value
    }

    private fun setOptionsCount(count: Int) {
        binding.content.optionsButton.setCount(count)
    }

    private fun setPaymentMethod(method: PaymentMethodUi) {
        binding.content.paymentMethodField.setStartIconResource(method.getPaymentTypeId())
        binding.content.paymentMethodField.setText(method.getDisplayName(stringManager()))
    }

    private fun getCalculateWarningViewModel(): OrderCalculateWarningViewModel {
        return orderViewModel.value
    }

    private fun setRentCarAgreementVisible(agreementUnderCreateOrderButton: Boolean) {
        // GONE removes the agreement text from the layout entirely when it is not placed under the
        // create-order button.
        binding.content.tvRentCarAgreement.visibility =
            if (agreementUnderCreateOrderButton) View.VISIBLE else View.GONE
    }

    private fun getJointTripsViewModel(): OrderJointTripsViewModel {
        return orderHolder.value
    }

    private fun showSuggestions(visible: Boolean, count: Int, loadingVisible: Boolean) {
        // Suggestions are ignored unless the flag is exactly true; a null value counts as
        // disabled. Nothing is tracked or shown in that case.
        if (getOrderPresenter().suggestionsEnabled().value != true) {
            return
        }
        if (visible) {
            getAnalytics().trackSuggestionsShown(count)
        }
        // Enable layout animation before changing visibility so the panel resize is animated.
        animateLayoutChanges(binding.content.panelContainer)
        binding.content.suggestionsView.setVisibilityState(visible)
        binding.content.suggestionsView.bind(count, loadingVisible)
    }

    private fun getTariffsViewModel(): OrderTariffsViewModel {
        return paymentViewModel.value
    }

    private fun showTariffs(dataset: OrderTariffsDataset?) {
        val adapter = categoriesAdapter
        // The slide-in runs only when the adapter is still empty, i.e. the first fill, and the
        // view model asks for it. Later updates replace items without animating.
        if (adapter != null && adapter.itemCount == 0) {
            // Slide the categories in when they are shown for the first time
            if (getTariffsViewModel().animateCategories.value == true) {
                // Cancel any running animation before resetting alpha and offset, or an older
                // animation could keep overwriting the start values.
                binding.content.rvCategories.animate().cancel()
                binding.content.rvCategories.alpha = 0.0f
                // Starts 64 dp to the right and fully transparent, then slides to 0 and fades to
                // opaque over 400 ms.
                binding.content.rvCategories.translationX = requireContext().dpToPxInt(64).toFloat()
                binding.content.rvCategories.animate().alpha(1.0f).translationX(0.0f).setDuration(400L).start()
            }
        }
        // A null dataset or null tariff list clears the adapter instead of leaving stale items.
        categoriesAdapter?.setItems(dataset?.tariffs?.toMutableList() ?: ArrayList())
        // With no selected ids, an empty list is passed rather than null.
        categoriesAdapter?.setSelection(dataset?.selectedTariff, dataset?.selectedIds ?: ArrayList())
        // The scroll is posted 500 ms later, so it may run after the view is destroyed or the list
        // is hidden. scrollTariffsToSelected re-checks both before scrolling.
        binding.content.rvCategories.postDelayed({ scrollTariffsToSelected(this) }, 500L)
        val newDesign = getRoutePointsViewModel().isNewDesign()
        binding.footer.primaryButton.setNewDesign(newDesign)
        binding.footer.secondaryButton.setNewDesign(newDesign)
        presenter?.setNewDesign(newDesign)
    }

    private fun showOrderErrorDialog() {
        // The shown event is tracked before the dialog is added, so it is recorded even if showing
        // fails.
        getDefaultDialogAnalytics().trackScreen(ScreenEvent.DeliveryTypeSelection.dialogShown)
        showDialogInFragment(alertDialog { showCancelDialog(this@OrderServiceFragment, this) })
    }

    private fun showCarriers(dataset: OrderPriravikTariffsDataset?) {
        val adapter = alertHelper
        if (adapter != null && adapter.itemCount == 0) {
            // Slide the carriers in when they are shown for the first time
            if (getTariffsViewModel().animateCategories.value == true) {
                // Carriers are shown in the same rvCategories list as tariffs and use the same
                // animateCategories flag, so both slide in the same way.
                binding.content.rvCategories.animate().cancel()
                binding.content.rvCategories.alpha = 0.0f
                binding.content.rvCategories.translationX = requireContext().dpToPxInt(64).toFloat()
                binding.content.rvCategories.animate().alpha(1.0f).translationX(0.0f).setDuration(400L).start()
            }
        }
        alertHelper?.setItems(dataset?.tariffs?.toMutableList() ?: ArrayList(), true)
        alertHelper?.setSelection(dataset?.selectedTariff, dataset?.selectedCarrier)
        // Same delayed scroll as showTariffs, but it reads the carrier adapter's selected tariff
        // index.
        binding.content.rvCategories.postDelayed({ scrollCategoriesToSelected(this) }, 500L)
    }

    private fun getElmeRenViewModel(): OrderElmeRenViewModel {
        return driverViewModel.value
    }

    private fun getRoutePointsViewModel(): OrderRoutePointsViewModel {
        return routeViewModel.value
    }

    companion object {

        /**
         * Every event is tracked first. An event type not listed below is only tracked and has no
         * UI effect.
         */
        private fun dispatchEvent(fragment: OrderServiceFragment, event: PanelState) {
            fragment.getAnalytics().trackPanelState(event)
            when {
                event is PanelState.ContextTextItem -> fragment.showSnack(value = event)
                event is PanelState.CharSequenceText -> fragment.showConfirmDialog(value = event)
                event is PanelState.TypeCountryCurrency -> fragment.handlePaymentRequest(value = event)
                event is PanelState.ContextTextTitle -> fragment.showWarningDialog(value = event)
                event is PanelState.ContextTextSubtitle -> fragment.showRetryDialog(value = event)
                event is PanelState.IdleState -> fragment.showDeliveryPanel(value = event)
                event is PanelState.IndexSelected -> fragment.setPaymentType(value = event)
                event is PanelState.IndexChanged -> fragment.handleServiceChange(value = event)
                event is PanelState.ContextTextAction -> fragment.showDialogI(value = event)
                event is PanelState.ErrorDialogState -> fragment.showErrorDialog(value = event)
                event is PanelState.ContextTextHint -> fragment.showDialogEvent(value = event)
                event is PanelState.HintText -> fragment.showEditTextDialog(value = event)
                event is PanelState.OptionsList -> fragment.showServicesDialog(value = event)
                event is PanelState.TextOnly -> fragment.showSnackValue(value = event)
                event is PanelState.ContextTextRow -> fragment.showSnackFor(value = event)
                event is PanelState.EmptyState -> fragment.showInfoDialog(value = event)
                event is PanelState.TextAndIndex -> fragment.showIntegerDialog(value = event)
                event is PanelState.SelectParcelDeliveryTariff -> fragment.showOrderErrorDialog()
            }
        }

        private fun onOptionZeroClicked(fragment: OrderServiceFragment) {
            // Option indices are zero-based: 0 here, 1 from the "Yes" button in the confirm
            // dialog.
            fragment.presenter?.selectOption(zeroBasedIndex = 0)
        }

        private fun onScreenState(
            fragment: OrderServiceFragment,
            orderScreenState: OrderScreenState,
        ) {
            fragment.handleState(state = orderScreenState)
        }

        private fun buildChoiceDialog(
            value: PanelState.ContextTextSubtitle,
            fragment: OrderServiceFragment,
            defaultDialogBuilder: DefaultDialogBuilder,
        ) {
            // The message text is resolved with the fragment's context, so the fragment must be
            // attached when the dialog is built.
            defaultDialogBuilder.setMessage(value.text(fragment.requireContext()).toString())
            defaultDialogBuilder.configureButtons { buttons ->
                buildConfirmButtons(fragment, buttons)
            }
        }

        /**
         * No dialog is committed when the activity is gone or finishing, and the dialog-opened
         * analytics event is skipped in that case.
         */
        private fun showSelectionDialog(fragment: OrderServiceFragment, message: String) {
            val context = fragment.activity
            if (context == null || context.isFinishing) {
                return
            }
            fragment.getAnalytics().trackDialogOpened()
            val dialog = alertDialog {
                buildInfoDialog(fragment, message, this)
            }
            val fragmentManager = fragment.childFragmentManager
            // Committed on the child fragment manager under a fixed tag.
            dialog.commitDialog(fragmentManager, "FRAGMENT_DIALOG_TAG")
        }

        private fun buildConfirmButtons(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            buttons.setStyle(style = AlertDialogButtons.ButtonLayout.GridLayout)
            // "No" has no action and only closes the dialog. "Yes" selects option index 1.
            buttons.addButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.NO),
            )
            buttons.addDefaultButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.YES),
                action = {
                    onOptionOneClicked(fragment)
                },
            )
        }

        private fun buildInfoDialog(
            fragment: OrderServiceFragment,
            message: String,
            alertDialog: DefaultDialogBuilder,
        ) {
            alertDialog.setTitle(
                title = fragment.stringManager()
                    .getString(key = StringRes.TITLE_DIALOG),
            )
            alertDialog.setMessage(
                message = fragment.stringManager()
                    .format(key = StringRes.MESSAGE_FORMATTED, message),
            )
            alertDialog.configureContent { options ->
                buildOptionsMenu(fragment, options)
            }
            alertDialog.configureButtons { buttons ->
                buildRetryButtons(fragment, buttons)
            }
        }

        private fun buildOptionsMenu(fragment: OrderServiceFragment, options: DialogOptions) {
            // The dialog cannot be cancelled by back or an outside tap. Any dismissal records a
            // quiet order cancellation: no confirmation, not from a dialog.
            options.setCancelable(cancelable = false)
            options.setOnDismiss(
                function = {
                    cancelOrderQuiet(
                        fragment = fragment,
                    )
                },
            )
        }

        private fun onOptionOneClicked(fragment: OrderServiceFragment) {
            fragment.presenter?.selectOption(zeroBasedIndex = 1)
        }

        private fun showLoadErrorSnack(
            fragment: OrderServiceFragment,
            snackDatasetBuilder: SnackDatasetBuilder,
        ) {
            snackDatasetBuilder.setMessage(
                message = fragment.stringManager()
                    .getString(key = StringRes.MESSAGE_SERVICE_ERROR),
            )
            // Both error snacks set the same message and duration.
            snackDatasetBuilder.setDuration(durationMs = 0)
        }

        private fun cancelOrderQuiet(fragment: OrderServiceFragment) {
            fragment.getAnalytics().cancelOrder(confirm = false, dialog = false)
        }

        private fun showRetrySnack(
            fragment: OrderServiceFragment,
            snackDatasetBuilder: SnackDatasetBuilder,
        ) {
            snackDatasetBuilder.setMessage(
                message = fragment.stringManager()
                    .getString(key = StringRes.MESSAGE_SERVICE_ERROR),
            )
            snackDatasetBuilder.setDuration(durationMs = 0)
        }

        private fun buildRetryButtons(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            // "Create order" starts the service-load coroutine. "Cancel order" records a
            // cancellation marked as coming from a dialog.
            buttons.addButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.BUTTON_CREATE_ORDER),
                action = {
                    startOrderFlow(fragment)
                },
            )
            buttons.addDefaultButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.BUTTON_CANCEL_ORDER),
                action = {
                    cancelOrderWithConfirm(fragment)
                },
            )
        }

        private fun startOrderFlow(fragment: OrderServiceFragment) {
            // The load runs in a coroutine started from the fragment, so the button callback
            // returns immediately.
            fragment.launch {
                TaxiServiceLoadCoroutine(fragment)
            }
        }

        private fun scrollTariffsToSelected(fragment: OrderServiceFragment) {
            if (!fragment.isViewAvailable()) {
                return
            }
            if (fragment.binding.content.rvCategories.visibility != View.VISIBLE) {
                return
            }
            // A negative selected index means nothing is selected. In that case, and when the
            // adapter is null, no scroll happens.
            val selected: Int? =
                fragment.categoriesAdapter?.selectedIndex?.takeIf { value -> value >= 0 }
            if (selected == null) {
                return
            }
            fragment.binding.content.rvCategories.F1(selected)
        }

        private fun showCancelDialog(
            fragment: OrderServiceFragment,
            alertDialog: DefaultDialogBuilder,
        ) {
            alertDialog.setMessage(
                message = fragment.stringManager()
                    .getString(key = StringRes.MESSAGE_DIALOG),
            )
            alertDialog.configureButtons { buttons ->
                buildRetryDialog(fragment, buttons)
            }
        }

        private fun cancelOrderWithConfirm(fragment: OrderServiceFragment) {
            fragment.getAnalytics().cancelOrder(confirm = false, dialog = true)
        }

        private fun buildRetryDialog(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            buttons.setStyle(style = AlertDialogButtons.ButtonLayout.GridLayout)
            // "No" records the cancel event and stops the presenter. "Yes" scrolls to the bottom.
            buttons.addButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.NO),
                action = {
                    stopOrderTracking(fragment)
                },
            )
            buttons.addDefaultButton(
                text = fragment.stringManager()
                    .getString(key = StringRes.YES),
                action = {
                    scrollToBottom(fragment)
                },
            )
        }

        private fun openRequiredProfile(fragment: OrderServiceFragment, state: Banner?) {
            // Nothing launches when the launcher is not set. A null banner passes null state data
            // to the intent.
            fragment.requiredProfileLauncher?.launch(input = RequiredProfileActivity.createIntent(
                context = fragment.requireContext(),
                data = state?.toState(),
            ))
        }

        private fun scrollCategoriesToSelected(fragment: OrderServiceFragment) {
            if (!fragment.isViewAvailable()) {
                return
            }
            if (fragment.binding.content.rvCategories.visibility != View.VISIBLE) {
                return
            }
            val selected: Int? =
                fragment.alertHelper?.indexOfSelectedTariff?.takeIf { value -> value >= 0 }
            if (selected == null) {
                return
            }
            fragment.binding.content.rvCategories.F1(selected)
        }

        private fun stopOrderTracking(fragment: OrderServiceFragment) {
            // The cancel event is tracked before the presenter is stopped with the view's
            // lifecycle owner.
            fragment.getDefaultDialogAnalytics().track(
                event = ScreenEvent.DeliveryTypeSelection.DeliveryTypeSelectionOption.DeliveryTypeSelectionCancel
                    .instance,
            )
            fragment.getOrderPresenter().onStop(owner = fragment.viewLifecycleOwner)
        }
    }

}
