/*
 * Runs the order panel over a map. Route points, tariff lists, price, payment method, date and
 * banners are drawn from view-model LiveData, which initPanelViews observes on the view lifecycle.
 * Taps, map callbacks, activity results and deep links go back into the view models, mostly in
 * coroutines started from the fragment's scope. Panel events arrive on panelState, and
 * dispatchState turns each one into a snackbar, dialog or sheet. The call order matters: onAttach
 * and init register the result launchers, onCreateView inflates the binding, wires views and
 * observers, and then initialises the view models, and the map child fragment is set up only once
 * the fragment is started.
 */
package com.priravik.priravik.feature.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DialogAnalyticsListener
import app.analytics.MapPointsAnalytics
import app.analytics.TripScreenView
import app.googlepay.AuthStore
import app.bankcard2.PaymentMethodUi
import app.binding.OrderPanelBinding
import androidx.lifecycle.ViewModelProvider
import app.obvavio.OrderObvaVioViewModel
import app.map.model.MapCallbacks
import app.map.model.OrderMapFragment
import app.order.ui.CreateOrderFlowViewModel
import app.order.ui.OrderCalculateWarningViewModel
import app.order.ui.OrderJointTripsViewModel
import app.order.ui.OrderTariffsViewModel
import app.res.R
import app.snackbar.SnackDatasetBuilder
import app.strings.StringRes
import app.ui.dpToPxInt
import app.ui.graphics.AnimationHelper
import validation.OrderValidator
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.PanelState
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import tariffs.carriers.CarriersAdapter
import android.text.InputType
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import domain.model.ButtonFlags
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.OrderScreenState
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import app.dialog2.EditTextDialogBuilder
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import dialog.Dialog2
import app.ui.setInvisible
import app.ui.setVisibilityState
import app.ui.show
import app.ui.hide
import dialog.AlertDialogButtons
import android.net.Uri
import androidx.navigation.fragment.findNavController
import com.priravik.priravik.feature.order_service.OrderServiceFragment
import app.obvavio.ObvaVioState
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.OrderTariffsDataset
import app.text.rewriteDeepLink
import app.settings2.IntParameters
import icons.IconResources
import identity.MiveTec
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.route.state.toState
import res.NavIds
import payment.getDisplayName
import payment.getPaymentTypeId
import app.profile2.Banner
import quickaddress.AddressAdapter
import android.app.Activity
import android.os.Parcelable
import app.ui.setTopMargin
import com.priravik.priravik.feature.login.LoginActivity
import app.order.util.bindActionButton
import app.applinks.AppUtils
import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import com.priravik.priravik.feature.tariffs.extended_car_tariffs.ExtendedCarTariffsActivity
import com.priravik.priravik.struct.ServiceRoutePoint
import app.place.RouteAddress
import app.order.ui.OrderStateListener
import quickaddress.QuickAddressesState
import android.view.Gravity
import android.widget.LinearLayout
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.priravik.priravik.feature.main.order.SearchBelroMexCoroutine
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.tools.ui.PaddingItemDecoration
import app.decoration.SpaceItemDecoration
import app.ui.onFlingDirection
import app.ui.setBottomMargin
import app.ui.setOnDebouncedClickListener
import app.ui.showShimmerPlaceholder
import host.OrderPanelHost
import kotlinx.coroutines.flow.collectLatest
import app.ui2.DebouncedClickListener
import app.dialog3.ScreenEvent
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.profile.required.ExtraResultParser
import app.dialog2.DialogOptions
import app.dialog2.alertDialog
import app.route.state.NavigationResult
import app.ui.commitDialog
import app.ui.hideKeyboard
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import app.dialog2.bottomSheet
import googlepay.GooglePayManager
import com.priravik.priravik.feature.payments.panel.PaymentMethodsPanel
import com.priravik.priravik.ui.fragments.TimePicker
import java.util.Calendar
import java.util.Date

/**
 * Fragment for the order panel.
 */
class OrderPanelFragment :
    OrderBaseFragment(),
    StateListener {

    /**
     * orderViewModel2 asks the same fragment ViewModelStore for the same class with the default
     * key, so both names resolve to this one instance and share all state.
     */
    internal val orderViewModel: OrderPanelViewModel by viewModels()
    private val panelViewModelDelegate: OrderRoutePointsViewModel by viewModels()
    private val addressesViewModel: OrderJointTripsViewModel by viewModels()
    /**
     * Exposed as tariffsViewModel. serviceModel asks the same store for the same class, so every
     * name reaches one OrderTariffsViewModel.
     */
    private val categoryLazy: OrderTariffsViewModel by viewModels()
    private val addressViewModel: CreateOrderFlowViewModel by viewModels()
    internal val orderViewModel2 :OrderPanelViewModel by viewModels()
    private val orderPresenter: OrderObvaVioViewModel by viewModels()
    private val optionsViewModel: OrderCalculateWarningViewModel by viewModels()

    /**
     * Set in onCreateView before initPanelViews runs, and any earlier access throws. Callbacks
     * posted to views check isViewAvailable before they touch it.
     */
    internal lateinit var binding: OrderPanelBinding

    private var addressLauncher: ActivityResultLauncher<Intent>? = null
    private var commentLauncher: ActivityResultLauncher<Intent>? = null
    private var paymentLauncher: ActivityResultLauncher<Intent>? = null
    private var passengerLauncher: ActivityResultLauncher<Intent>? = null
    private var servicesLauncher: ActivityResultLauncher<Intent>? = null
    private var scheduleLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Kept across view recreation. setupCategoryList fills only the adapter that
     * OrderValidator.isValid(buildConfiguration) selects, so the other stays null and every ?.
     * call on it does nothing.
     */
    private var categoriesAdapter: CarriersAdapter? = null
    private var tariffsAdapter: CategoriesAdapter? = null
    /**
     * Callbacks of the map child fragment, stored when setupBottomPanelLayout creates it. Until
     * then, size reports, enable changes and onDismissed are skipped through ?..
     */
    private var bottomPanelController: MapCallbacks? = null

    @Inject
    lateinit var analytics: TripScreenView

    @Inject
    lateinit var panelAnalytics: MapPointsAnalytics

    /**
     * Assigned in init because registerForActivityResult must be called before the fragment is
     * created. onAddressResult launches it, and its result goes to onTariffsResult.
     */
    private val extendedTariffsLauncher: ActivityResultLauncher<Intent>

    @Inject
    lateinit var analyticsTracker: AuthStore

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    init {
        extendedTariffsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onTariffsResult(this, it) }
    }

    /**
     * Index 0 shows the info snack only while the panel container is hidden, and any other index
     * shows the error snack. Both builders set the same panelSnackMessage text, so the cases
     * differ only by the visibility check.
     */
    private fun showPanelMessage(value: PanelState.IndexChanged) {
        when (value.index) {
            0 -> {
                if (!binding.clPanelContainer.isVisible) {
                    showSnack { showInfoSnack(this@OrderPanelFragment, this) }
                }
            }
            else -> showSnack { showErrorSnack(this@OrderPanelFragment, this) }
        }
    }

    private fun setupCategoryList(recyclerView: RecyclerView) {
        // The build configuration picks the list design. With carriers, a tap on a tariff opens
        // the carriers panel; otherwise a tap on a category opens that category's tariffs panel.
        if (OrderValidator.isValid(buildConfiguration)) {
            var adapter = categoriesAdapter
            // The adapter is created once and kept in categoriesAdapter, so a recreated view gets
            // the same adapter with its data still in it.
            if (adapter == null) {
                adapter = CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                    override fun onTariffClick(tariff: Tariff?) {
                        showTariffsPriravikPanel(tariff)
                    }
                })
                categoriesAdapter = adapter
            }
            recyclerView.adapter = adapter
        } else {
            // An existing adapter is reused. A new CategoriesAdapter is stored through also, and
            // its callback later reads that field for the tariffs list it reports.
            recyclerView.adapter = tariffsAdapter ?: CategoriesAdapter(
                object : CategoriesAdapter.CategoryCallback {
                    override fun onCategorySelected(category: TariffCategory?) {
                        // Analytics runs only for a category with a code, but the panel opens even
                        // for a null category.
                        category?.code?.let { analytics.showCategoryTariffs(it, tariffsAdapter?.tariffs ?: emptyList()) }
                        showTariffsPanel(category)
                    }
                },
                OrderValidator.isValid(buildConfiguration)
            ).also { tariffsAdapter = it }
        }
    }

    private fun showOptionSnack(value: PanelState.TextOnly) {
        showSnack { showMessageSnack(value, this) }
    }

    private fun setupBottomPanelLayout() {
        // A tap on a map point edits that route position in a coroutine on the main dispatcher,
        // and errors go to the interface's default handling.
        val mapCallbacks = object : OrderMapFragment.Callbacks {
            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun onPointClick(position: Int, source: String?) {
                launch(Dispatchers.Main) {
                    editAddress(this@OrderPanelFragment, position, source)
                }
            }
        }
        // Replaces any map already in fragmentContainer. Calling this again therefore swaps in a
        // fresh map and points bottomPanelController at the new map's callbacks.
        childFragmentManager.beginTransaction().replace(
            R.id.fragmentContainer,
            OrderMapFragment.newInstance(mapCallbacks).also { this@OrderPanelFragment.bottomPanelController = it.fragmentCallbacks },
            OrderMapFragment::class.simpleName
        ).commit()
        // The listener stays registered and runs on every layout pass of the panel container, so
        // the map hears each change of size.
        binding.clPanelContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // runCatching drops any exception thrown while reading or reporting sizes, so a
                // layout pass cannot crash. Example: a 2000 px root, an 800 px panel and a 24 px
                // bottom margin report 1176.
                runCatching {
                    // Height of the area above the panel, reported to the map together with the width
                    val mapBottomMargin = binding.rootContainer.measuredHeight -
                        binding.clPanelContainer.measuredHeight -
                        ((binding.clPanelContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    bottomPanelController?.onSizeChanged(
                        binding.rootContainer.measuredWidth.toFloat(),
                        mapBottomMargin.toFloat()
                    )
                }
            }
        })
    }

    /**
     * Index 0 gives a snack with a retry button that reloads the order, and any other index gives
     * a plain notice.
     */
    private fun showStateSnack(value: PanelState.TextAndIndex) {
        when (value.index) {
            0 -> showSnack { showRetrySnack(value, this) }
            else -> showSnack { buildSnackbar(this) }
        }
    }

    private fun showDeniedCreateOrderPanel(reason: OrderPanelViewModel.DeniedOrderReason) {
        // Runs in the fragment's coroutine scope. The tag check stops a second denied sheet from
        // stacking while one is still attached.
        launch {
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                val bottomSheet =
                    orderViewModel2.createOrderPanel(reason, CallCenterCallback(this@OrderPanelFragment))
                bottomSheet.show(childFragmentManager, "denied_create_order")
            }
        }
    }

    private fun showServicesDialog(value: PanelState.OptionsList) {
        // A null activity also returns here, because null != false.
        if (activity?.isFinishing != false) return
        // With no options there is nothing to choose, so no dialog opens.
        if (value.options.isNullOrEmpty()) return
        ServicesDialogFragment.Factory.newInstance(object : ServicesDialogFragment.ListenerAdapter() {
            // Neutral closes the dialog at once, negative closes it inside a coroutine, and
            // positive only hands the dialog's chosen options to the view model.
            override fun onNeutralClick(instance: ServicesDialogFragment, listenerId: Int) {
                instance.dismiss()
            }

            override fun onNegativeClick(instance: ServicesDialogFragment, listenerId: Int) {
                launch {
                    instance.dismiss()
                }
            }

            override fun onPositiveClick(instance: ServicesDialogFragment, listenerId: Int) {
                launch {
                    orderViewModel2.setOptions(instance.options)
                }
            }
        }, getString(StringRes.servicesTitle), null, null, getString(StringRes.servicesConfirm),
            getString(StringRes.servicesCancel), null, value.options as ArrayList<Option>, 0).showDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun showQuickAddresses() {
        val quickAddressView = binding.flQuickAddresses
        // A visible row is left as it is. Otherwise its height grows from 0 to 40 dp over 150 ms,
        // and the lambda passed after the duration makes the row visible through
        // revealQuickAddresses.
        if (quickAddressView.visibility == View.VISIBLE) return
        AnimationHelper.animateHeight(
            binding.flQuickAddresses, 0, requireContext().dpToPxInt(40), 150L,
            { revealQuickAddresses(this@OrderPanelFragment) }
        ).start()
    }

    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    private var resultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Activity-scoped, so unlike addressViewModel (same class, fragment store) it comes from the
     * activity's ViewModelStore. Only agreementRequiredData is read here.
     */
    private val panelViewModel: CreateOrderFlowViewModel by activityViewModels()

    /**
     * getTariffsPanel may return null, and then nothing is shown. This sheet goes to
     * parentFragmentManager, while the other panels here use childFragmentManager.
     */
    private fun showTariffsPanel(tariffCat: TariffCategory?) {
        launch {
            tariffsViewModel.getTariffsPanel(
                tariffCat,
                binding.bTariff.isVisible,
                TariffsPanelCallback(this@OrderPanelFragment)
            )?.show(
                parentFragmentManager,
                "FRAGMENT_DIALOG_TAG"
            )
        }
    }

    /**
     * When a carrier is chosen in the sheet, tariffsPriravik runs in a new coroutine with the
     * tariff that opened the sheet. A null sheet shows nothing.
     */
    private fun showTariffsPriravikPanel(tariffCat: Tariff?) {
        launch {
            tariffsViewModel.getPriravikTariffsPanel(
                tariffCat,
                { data: Carrier ->
                    this@OrderPanelFragment.launch {
                        tariffsPriravik(this@OrderPanelFragment, tariffCat, data)
                    }
                    Unit
                }
            )?.show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        // The transition starts before the visibility change, so TransitionManager animates that
        // change.
        beginTransition()
        binding.progressBar.setVisibilityState(visible)
    }

    private fun setLoadingVisible(visible: Boolean) {
        // isActivated mirrors loading. Only turning loading on disables the button; turning it off
        // changes isActivated alone.
        binding.bOrder.isActivated = visible
        if (visible) {
            binding.bOrder.isEnabled = false
        }
    }

    private fun fadeOrderButtons(visible: Boolean) {
        beginTransition()
        // Cross-fade. While loading, the secondary button shows, and the primary one is
        // transparent and disabled so it cannot be tapped while unseen.
        if (visible) {
            binding.bPrimary.alpha = 0f
            binding.bPrimary.isEnabled = false
            binding.bSecondary.alpha = 1f
        } else {
            binding.bSecondary.alpha = 0f
            binding.bPrimary.alpha = 1f
            binding.bPrimary.isEnabled = true
        }
    }

    private fun setOrderSectionVisible(visible: Boolean) {
        beginTransition()
        // The spacer takes the order button's place whenever the section is hidden.
        binding.bOrder.visibility = if (visible) View.VISIBLE else View.GONE
        binding.vOrderSpace.visibility = if (!visible) View.VISIBLE else View.GONE

        // A null agreementRequiredData counts as false, and the agreement text shows only together
        // with the order section.
        binding.tvRentCarAgreement.visibility =
            if (visible && (panelViewModel.agreementRequiredData.value
                    ?: false)
            ) View.VISIBLE else View.GONE
    }

    /**
     * The same cross-fade as fadeOrderButtons, for the rent pair, but without starting a
     * transition.
     */
    private fun fadeRentButtons(visible: Boolean) {
        if (visible) {
            binding.bRentPrimary.alpha = 0f
            binding.bRentPrimary.isEnabled = false
            binding.bRentSecondary.alpha = 1f
        } else {
            binding.bRentSecondary.alpha = 0f
            binding.bRentPrimary.alpha = 1f
            binding.bRentPrimary.isEnabled = true
        }
    }

    private fun fadeSummaryPanel(visible: Boolean) {
        // Receives the tariffs loading flag through applySummaryPanelVisibility. True shows the
        // placeholder summary and footer and disables the tariff button; false shows the real
        // summary panel and enables the button.
        if (visible) {
            binding.summaryPrimary.alpha = 1f
            binding.bTariff.alpha = 0f
            binding.bTariff.isEnabled = false
            binding.includedFooter.root.show()
            binding.summaryPanel.setInvisible()
        } else {
            binding.summaryPrimary.alpha = 0f
            binding.bTariff.alpha = 1f
            binding.bTariff.isEnabled = true
            binding.includedFooter.root.setInvisible()
            binding.summaryPanel.show()
        }
    }

    private fun setCategoriesVisible(visible: Boolean) {
        beginTransition()
        if (visible) {
            // Returning when the container is already visible skips the rebind, but
            // beginTransition above has already been called.
            if (binding.flCategoriesContainer.isVisible) return
            binding.flCategoriesContainer.setVisibilityState(true)
            if (OrderValidator.isValid(buildConfiguration)) {
                // Rebinds every item of whichever adapter the build configuration uses; the other
                // adapter is null.
                categoriesAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
            } else {
                tariffsAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount) }
            }
        } else {
            binding.flCategoriesContainer.setVisibilityState(false)
        }
    }

    private fun submitEditedValue(value: String) {
        launch { orderViewModel.setComment(value) }
    }

    private fun configureEditTextSheet(
        sheetState: PanelState.HintText,
        builder: EditTextDialogBuilder,
    ) {
        builder.apply {
            // The sheet opens with the state's hint as its current text (empty when null).
            // NOT_EMPTY blocks saving blank input, and saved text goes to
            // orderViewModel.setComment through submitEditedValue.
            initialValue = sheetState.hint?.toString().orEmpty()
            hint = this@OrderPanelFragment.getString(R.string.edit_value_hint)
            inputChecks = listOf(Dialog2.EditTextDialog.InputCheck.NOT_EMPTY)
            // One text field with capitalised sentences and line breaks, shown over at most 4
            // lines.
            inputType = InputType.TYPE_CLASS_TEXT or
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                InputType.TYPE_TEXT_FLAG_MULTI_LINE
            maxLines = 4
            onSave { value ->
                submitEditedValue(value)
            }
        }
    }

    private fun applyFadeOrderButtons(visible: Boolean) {
        fadeOrderButtons(visible)
    }

    private fun showRetrySnack(
        sheetState: PanelState.TextAndIndex,
        builder: SnackDatasetBuilder,
    ) {
        // The retry button reloads the order directly, not through launchRetry's coroutine.
        builder.apply {
            setMessage(sheetState.text?.toString())
            setButton(localizedContext().getString(R.string.retry)) {
                orderViewModel.reloadOrder(requireContext())
            }
        }
    }

    private fun applyValueState(value: ButtonFlags) {
        showWarningBanner(value)
    }

    private fun applyOrderSection(visible: Boolean) {
        setOrderSectionVisible(visible)
    }

    private fun applyCarrierState(state: OrderScreenState) {
        handleState(state)
    }

    /**
     * Dialog for too many orders. Confirming logs the choice and creates the order anyway, while
     * declining only logs it.
     */
    private fun showDefaultDialog(builder: DefaultDialogBuilder) {
        builder.apply {
            title = localizedContext().getString(R.string.many_orders_title)
            message = localizedContext().getString(R.string.many_orders_message)
            configureButtons {
                buildDialogButtons(this)
            }
        }
    }

    private fun applyCount(value: Int) {
        setBadgeCount(value)
    }

    private fun applyTariffSelection(value: CalculateDataset?) {
        analytics.trackTariff(tariffsViewModel.priravikTariffsDataset.value?.selectedTariff)
        renderPriceInfo(value)
    }

    private fun applyRangeState(value: Pair<Int, Boolean>?) {
        // A null value hides the trips view with count 0 and loading off. Example: Pair(3, true)
        // shows the view with count 3 and loading on.
        updateCategories(value != null, value?.first ?: 0, value?.second ?: false)
    }

    private fun applyLoadingVisible(value: Boolean) {
        setLoadingVisible(value)
    }

    private fun onContextTextAction(value: PanelState.ContextTextAction) {
        showSnack { showSnackFromMessage(value, this@OrderPanelFragment, this) }
    }

    private fun onContextTextSubtitle(value: PanelState.ContextTextSubtitle) {
        showSnack { setMessage(value.text(requireContext()).toString()) }
    }

    private fun onContextTextRow(value: PanelState.ContextTextRow) {
        showSnack { showActionSnack(value, this) }
    }

    private fun onContextTextItem(value: PanelState.ContextTextItem) {
        showSnack { showActionSnack(value, this@OrderPanelFragment, this) }
    }

    private fun onContextTextHint(value: PanelState.ContextTextHint) {
        showSnack { showDialogSnack(value, this@OrderPanelFragment, this) }
    }

    private fun showMessageSnack(sheetState: PanelState.TextOnly, builder: SnackDatasetBuilder) {
        builder.apply {
            setMessage(sheetState.text?.toString())
            setDuration(0)
        }
    }

    private fun showActionSnack(sheetState: PanelState.ContextTextRow, builder: SnackDatasetBuilder) {
        builder.apply {
            setMessage(sheetState.text(requireContext())?.toString())
            setDuration(0)
        }
    }

    /**
     * Only analytics records the flag here. Both isOrderDenied (inverted) and
     * isCalculationAvailable feed it, so the latest emission of either wins.
     */
    private fun setOrderBlockEnabled(value: Boolean) {
        analytics.setOrderBlockEnabled(value)
    }

    /**
     * Logs the create choice and then creates the order despite the warning.
     */
    private fun onConfirmClicked() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersCreate)
        launch { orderViewModel.createOrder() }
    }

    private fun onCancelClicked() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersDontCreate)
    }

    private fun buildDialogButtons(buttons: DialogButtonsBuilder) {
        buttons.apply {
            addButton(localizedContext().getString(R.string.many_orders_create)) {
                onConfirmClicked()
            }
            addDefaultButton(localizedContext().getString(R.string.many_orders_dont_create)) {
                onCancelClicked()
            }
        }
    }

    private var addressLauncher2: ActivityResultLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityResultLauncher<Intent>? = null
    private var identityLauncher: ActivityResultLauncher<Intent>? = null


    /**
     * Same class and fragment store as categoryLazy, so it resolves to the same instance.
     * viewModelFactory applies only if this delegate is the first to create it.
     */
    private val serviceModel: OrderTariffsViewModel by viewModels { viewModelFactory }
    /**
     * Activity-scoped, unlike panelViewModelDelegate (same class, fragment store). It is exposed
     * as routeViewModel and handed to RoutePointsHelper.
     */
    private val routePresenter: OrderRoutePointsViewModel by activityViewModels { viewModelFactory }

    private val quickAddressAdapter = AddressAdapter(::selectQuickAddress)

    private fun showPaymentMethods() {
        orderViewModel.createPaymentMethodsPanel(object : PaymentMethodsPanel.Callbacks {
            override fun onSelected(method: PaymentMethodUi) {
                orderViewModel.selectPaymentMethod(method)
            }

            override fun onDismissed() {}
        }).show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    /**
     * Bound to bTime. A picked time goes to the view model, and cancelling does nothing.
     */
    private fun onCardClick(view: View) {
        orderViewModel.timePicker(object : TimePicker.Callback {
            override fun onCancelled() {}

            override fun onTimeSelected(start: Calendar, date: Date?) {
                orderViewModel.onTimeSelected(start, date)
            }
        }).show(childFragmentManager, "FRAGMENT_DIALOG_TAG")
    }

    private fun setBadgeCount(count: Int) {
        binding.bOptions.setCount(count)
        // The order's options are counted: the details button's shimmer goes.
        binding.bDetailsShimmer.hide()
    }

    /**
     * Icon and name come from the method. Hiding the payment shimmer here is what the account,
     * addbankcard and payment deep links wait for.
     */
    private fun setPaymentMethod(method: PaymentMethodUi) {
        binding.bPayment.setStartIconResource(method.getPaymentTypeId())
        binding.bPayment.setText(method.getDisplayName(stringManager))
        binding.bPaymentShimmer.hide()
    }

    private fun setDateField(dateForDisplay: String?, rawDate: String?) {
        // A null or empty raw date gets the "now" icon and a set one gets the "scheduled" icon.
        // The display text is shown as given.
        binding.bDate.setStartIconResource(
            if (rawDate.isNullOrEmpty()) IconResources.dateNow else IconResources.dateScheduled
        )
        binding.bDate.setText(dateForDisplay)
    }

    private fun updateCategories(visible: Boolean, count: Int, loadingVisible: Boolean) {
        // Analytics counts the trips only when the view is being shown.
        if (visible) {
            analytics.trackTariffsShown(count)
        }
        beginTransition()
        binding.vTariffs.setVisibilityState(visible)
        binding.vTariffs.updateTripsCount(count, loadingVisible)
    }

    private fun updateDataset(dataset: OrderTariffsDataset?) {
        beginTransition()
        // Slides the categories in when the list is filled for the first time
        if (tariffsAdapter?.itemCount == 0 && (serviceModel.animateCategories.value == true)) {
            binding.rvCategories.animate().cancel()
            binding.rvCategories.alpha = 0F
            // Example of the first fill: the list starts 64 dp to the right and fully transparent,
            // then moves to 0 and full opacity over 400 ms. Any running list animation is
            // cancelled first.
            binding.rvCategories.translationX =
                requireContext().dpToPxInt(64).toFloat()
            binding.rvCategories.animate().alpha(1F).translationX(
                0F
            ).setDuration(400).start()
        }
        // A null dataset clears the list and its selection.
        tariffsAdapter?.setCategories(dataset?.categories?.toMutableList() ?: arrayListOf())
        tariffsAdapter?.setSelectedCategory(
            dataset?.selectedCategory,
            dataset?.selectedTariffsIds ?: arrayListOf()
        )
        val selectedCategory = dataset?.selectedCategory
        if (dataset != null && selectedCategory != null) {
            binding.bTariff.setStartIconResource(
                TariffCategory.getCategoryIcon(
                    context,
                    selectedCategory.code,
                    OrderValidator.isValid(buildConfiguration)
                )
            )
            // A null title falls back to chooseTariff. For the counter below, 3 selected ids show
            // 3, while 1 id or none show 0.
            binding.bTariff.setText(
                dataset.title ?: getString(StringRes.chooseTariff))
            // A counter is shown only when more than one tariff is selected
            binding.bTariff.setCount(
                (dataset
                    .selectedTariffsIds
                    ?.takeIf { it.size > 1 }
                    ?.size
                    ?: 0)
            )
        } else {
            // Without a selected category the button has no icon and the default label.
            binding.bTariff.setStartIcon(null)
            binding.bTariff.setText(getString(StringRes.chooseTariff))
        }
        // The tariff button has its text: its shimmer goes (the tariff link waits for that).
        binding.bTariffShimmer.hide()
        // After 500 ms, once the list has laid out, the selected category is scrolled into view.
        // The check skips this if the view was destroyed meanwhile, and a negative index means
        // nothing is selected.
        binding.rvCategories.postDelayed(
            {
                if (isViewAvailable()) {
                    if (binding.rvCategories.visibility == View.VISIBLE) {
                        analytics.showRouteLoading()
                        tariffsAdapter?.selectedCategoryIndex?.let { index ->
                            if (index >= 0) {
                                binding.rvCategories.smoothScrollToPosition(index)
                            }
                        }
                    }
                }
            },
            /* delayMillis = */ 500L
        )
        // Both route point views follow the route view model's editability.
        routePresenter.isRouteEditable().let { newDesign ->
            binding.rpvFrom.setNewDesign(newDesign)
            binding.rpvTo.setNewDesign(newDesign)
        }
    }

    private fun updateAgreementVisibility(agreementUnderCreateOrderButton: Boolean) {
        // Shown only when requested and while the order button is visible.
        binding.tvRentCarAgreement.visibility = if (agreementUnderCreateOrderButton && binding.bOrder.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    private fun buildSnackbar(snack: SnackDatasetBuilder) {
        with(snack) {
            setMessage(
                localizedContext().getString(StringRes.notice)
            )
            setDuration(0)
        }
    }

    /**
     * Error dialog with the state's text as its message. Close only dismisses, and retry reloads
     * the order through launchRetry.
     */
    private fun buildErrorDialog(state: PanelState.CharSequenceText, dialog: DefaultDialogBuilder) {
        with(dialog) {
            title = (
                localizedContext().getString(StringRes.errorTitle)
            )
            message = (
                state.text.toString()
            )
            configureButtons {
                buildErrorButtons(this)
            }
        }
    }

    /**
     * Grid layout. Cancel has no action, and the default button clears the from-point text.
     */
    private fun buildConfirmButtons(buttons: DialogButtonsBuilder) {
        with(buttons) {
            style = AlertDialogButtons.ButtonLayout.GridLayout
            addButton(
                localizedContext().getString(StringRes.cancel)
            )
            addDefaultButton(
                localizedContext().getString(StringRes.clearAddress)
            ) {
                binding.rpvFrom.setPointText(null)
            }
        }
    }

    /**
     * No title is set. The message is the state's text, resolved with the context.
     */
    private fun buildErrorDialogWithAction(state: PanelState.ContextTextTitle, dialog: DefaultDialogBuilder) {
        with(dialog) {
            message = (
                state.text(requireContext()).toString()
            )
            configureButtons {
                buildConfirmButtons(this)
            }
        }
    }

    private fun buildErrorButtons(buttons: DialogButtonsBuilder) {
        with(buttons) {
            addButton(
                localizedContext().getString(StringRes.errorClose)
            )
            addDefaultButton(
                localizedContext().getString(StringRes.errorRetry)
            ) {
                launchRetry()
            }
        }
    }

    /**
     * Launched through addressLauncher2, whose result goes to onProfileRequiredResult. Before
     * onAttach has registered the launcher, ?. skips the launch.
     */
    private fun openRequiredProfile(requirements: Banner?) {
        addressLauncher2?.launch(
            RequiredProfileActivity.newIntent(requireContext(), requirements?.toState())
        )
    }

    private fun openIdentityConfirmation(requirements: MiveTec?) {
        identityLauncher?.let { launcher ->
            val intent = if (requirements != null && requirements.isBankCardRequired) {
                ConfirmIdentityActivity.createIntent(requireContext(), requirements)
            } else {
                CPFActivity.createIntent(requireContext(), requirements?.isAllowSkipRequiredInfo ?: false)
            }
            launcher.launch(intent)
        }
    }

    /**
     * DISMISS runs the banner view's own dismiss animation instead of hiding obvaVio.
     */
    private fun onBannerState(state: ObvaVioState) {
        when (state) {
            ObvaVioState.SHOW -> showObvaVio()
            ObvaVioState.HIDE -> hideObvaVio()
            ObvaVioState.DISMISS -> binding.vBanner.animateDismiss()
        }
    }

    private fun openDeeplink(deeplink: String?) {
        val context = requireContext()
        val link = deeplink!!
        // The link is rewritten with the package name before it is logged and opened. Any failure,
        // such as no activity for ACTION_VIEW, is logged instead of thrown.
        runCatching {
            logInfoTagged(context, "Deeplink", "String: " + rewriteDeepLink(link, buildConfiguration.packageName))
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(link, buildConfiguration.packageName))))
        }.onFailure { error ->
            logSevereError(context, error)
        }
    }

    private fun dispatchState(data: PanelState) {
        // Every state is logged to analytics before routing, including kinds that show nothing.
        analytics.showOrderCheckResult(data)
        when (data) {
            is PanelState.ErrorDialogState -> showErrorDialog(
                data
            )
            is PanelState.ContextTextSubtitle -> onContextTextSubtitle(
                data
            )
            is PanelState.IndexChanged -> showPanelMessage(
                data
            )
            is PanelState.TextOnly -> showOptionSnack(
                data
            )
            is PanelState.OptionsList -> showServicesDialog(
                data
            )
            is PanelState.HintText -> showEditTextDialog(
                data
            )
            is PanelState.TypeCountryCurrency -> onPaymentState(
                data
            )
            is PanelState.EmptyState -> showEDialog(
                data
            )
            is PanelState.ContextTextAction -> onContextTextAction(
                data
            )
            is PanelState.ContextTextTitle -> showGDialog(
                data
            )
            is PanelState.ContextTextHint -> onContextTextHint(
                data
            )
            is PanelState.CharSequenceText -> showFDialog(
                data
            )
            is PanelState.ContextTextItem -> onContextTextItem(
                data
            )
            is PanelState.ContextTextRow -> onContextTextRow(
                data
            )
            is PanelState.TextAndIndex -> showStateSnack(
                data
            )
            is PanelState.Message -> showMessage(data)
            // The panel shows nothing for the other kinds.
            else -> Unit
        }
    }

    private fun onNavigationRequested(event: Unit) {
        // Posting defers navigation until after the current observer call. The view may be gone by
        // then, which navigateToOrder checks.
        binding.container.post(
            {
                this.navigateToOrder()
            }
        )
    }

    private fun navigateToOrder() {
        if (isViewAvailable()) {
            analytics.trackNavigation()

            // The main screen hosts its tabs without a navigation graph: there the order service
            // screen takes the tab's container, and back returns to the panel.
            val navController = runCatching { findNavController() }.getOrNull()
            if (navController != null) {
                navController.navigate(NavIds.toOrder)
            } else {
                // id is this fragment's container id, so the order service screen replaces the
                // panel in place and back returns to it.
                parentFragmentManager.beginTransaction()
                    .replace(id, OrderServiceFragment())
                    .addToBackStack(null)
                    .commit()
            }
        }
    }

    private fun launchRetry() {
        launch {
            orderViewModel.reloadOrder(requireContext())
        }
    }

    private var homeResultLauncher: ActivityResultLauncher<Intent>? = null
    private var tariffsLauncher: ActivityResultLauncher<Intent>? = null
    private var loginLauncher: ActivityResultLauncher<Intent>? = null
    private var addressResultLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * Same class and fragment store as orderPresenter, so both names resolve to one instance; the
     * factory applies only if this delegate creates it first.
     */
    private val orderController: OrderObvaVioViewModel by viewModels { viewModelFactory }

    /**
     * Carriers counterpart of updateDataset. The first fill of an empty adapter gets the same 400
     * ms, 64 dp slide-in when animateCategories is true.
     */
    private fun applyDataset(dataset: OrderPriravikTariffsDataset?) {
        beginTransition()
        val categoriesAdapter = categoriesAdapter
        if (categoriesAdapter != null && categoriesAdapter.itemCount == 0) {
            val animate = serviceModel.animateCategories.value
            if (animate == true) {
                binding.rvCategories.animate().cancel()
                binding.rvCategories.alpha = 0f
                binding.rvCategories.translationX = requireContext().dpToPxInt(64).toFloat()
                binding.rvCategories.animate().alpha(1f).translationX(0f).setDuration(400).start()
            }
        }
        // setTariffs gets a new mutable copy of the tariffs, or an empty list for a null dataset,
        // with true as its second argument.
        categoriesAdapter?.setTariffs(dataset?.tariffs?.toMutableList() ?: ArrayList(), true)
        categoriesAdapter?.setSelection(dataset?.selectedTariff, dataset?.selectedCarrier)
        val selectedTariff = dataset?.selectedTariff
        if (dataset != null && selectedTariff != null) {
            binding.orderActionButton.setStartIconResource(selectedTariff.getCarIcon())
            // The chosen carrier's name labels the order button. A null or empty name falls back
            // to the default text, and no counter is shown.
            binding.orderActionButton.setText(dataset.selectedCarrier?.name.takeIf {
                !it.isNullOrEmpty()
            } ?: getString(StringRes.orderButtonDefault))
            binding.orderActionButton.setCount(0)
        } else {
            binding.orderActionButton.setStartIcon(null)
            binding.orderActionButton.setText(getString(StringRes.orderButtonDefault))
        }
        // Hides the same tariff shimmer that the tariff deep link waits for.
        binding.bTariffShimmer.hide()
        val view = binding.rvCategories
        // After 500 ms the selected tariff is scrolled to, but only if the view still exists, the
        // list is visible and the index is 0 or more.
        view.postDelayed({
            if (this@OrderPanelFragment.isViewAvailable()) {
                if (binding.rvCategories.visibility == View.VISIBLE) {
                    analytics.showRouteLoading()
                    val adapter = this@OrderPanelFragment.categoriesAdapter
                    if (adapter != null) {
                        val index = adapter.indexOfSelectedTariff()
                        if (index != null && index.toInt() >= 0) {
                            binding.rvCategories.smoothScrollToPosition(index.toInt())
                        }
                    }
                }
            }
        }, 500)
    }

    private fun showObvaVio() {
        // No banner is shown over the error screen, which hides the banner as it slides the panel
        // out.
        if (orderViewModel.screenState.value == OrderScreenState.ErrorScreenState) {
            return
        }
        binding.obvaVio.animate().cancel()
        // Only a hidden banner is reset to 256 dp below and transparent. A visible one keeps its
        // current position and animates back from there.
        if (binding.obvaVio.visibility != View.VISIBLE) {
            binding.obvaVio.translationY = requireContext().dpToPxInt(256).toFloat()
            binding.obvaVio.alpha = 0f
            binding.obvaVio.visibility = View.VISIBLE
        }
        // The slide starts 500 ms later and runs for 250 ms.
        binding.obvaVio.animate().translationY(0f).alpha(1f).setDuration(250)
            .setStartDelay(500).start()
    }

    private fun showBannerMessage(fragment: OrderPanelFragment, s: String) {
        fragment.showSnack {
            showSnackMessage(s, this)
        }
    }

    private fun onSwitchChanged(fragment: OrderPanelFragment, z: Boolean) {
        fragment.analytics.trackSwitchChanged(z)
    }

    /**
     * A tap on the banner body, wired in initPanelViews, publishes the banner's link.
     */
    private fun onCancelClick(fragment: OrderPanelFragment, view: View) {
        fragment.orderController.publishLink()
    }

    /**
     * The banner's close button dismisses it through the same view model.
     */
    private fun onConfirmClick(fragment: OrderPanelFragment, view: View) {
        fragment.orderController.dismiss()
    }

    private fun showInfoSnack(fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(fragment.localizedContext().getString(StringRes.panelSnackMessage))
        snack.setDuration(0)
    }

    private fun showErrorSnack(fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(fragment.localizedContext().getString(StringRes.panelSnackMessage))
        snack.setDuration(0)
    }

    private fun showSnackFromMessage(i_: PanelState.ContextTextAction, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(i_.text(fragment.requireContext())?.toString())
        snack.setDuration(0)
    }

    /**
     * The three lambdas only log analytics; what the button shows comes from the flags.
     */
    private fun showWarningBanner(value: ButtonFlags) {
        beginTransition()
        binding.bWarning.bindActionButton(
            requireActivity(),
            value,
            { analytics.showSuccess() },
            { analytics.closeScreen() },
            { analytics.openCarSelection() })
    }

    private fun onTariffsResult(fragment: OrderPanelFragment, result: ActivityResult) {
        // Only an OK result with a tariffs list changes the selection. Entries that are not Tariff
        // are dropped, and null is passed as the third argument.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val extra = data.getParcelableArrayListExtra<Parcelable>("tariffs")
                if (extra != null) {
                    fragment.launch {
                        fragment.tariffsViewModel.setTariffs(fragment.requireContext(), extra.filterIsInstance<Tariff>(), null)
                    }
                }
            }
        }
    }

    /**
     * Top margin of the bottom container. It is 4 dp when b is true or the new design is off;
     * otherwise it is 16 dp.
     */
    private fun updateBottomPadding(fragment: OrderPanelFragment, b: Boolean) {
        fragment.binding.bottomContainer.setTopMargin(
            fragment.requireContext().dpToPxInt(
                if (b || !fragment.isNewDesignOrderScreen()) 4
                else 16
            )
        )
    }

    private fun onRequestClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.showPaymentMethods()
        }
    }

    /**
     * Opens the additional options screen with a plain startActivity, so no result comes back
     * here.
     */
    private fun onOptionsClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.startActivity(fragment.orderViewModel.createAdditionalOptionsIntent(fragment))
        }
    }

    /**
     * Wired to bTariff, but acts only while orderActionButton is enabled. It replays the adapter's
     * own item callback with the current selection, so the button opens the same panel that a tap
     * on the selected item would.
     */
    private fun onCreateOrderClick(fragment: OrderPanelFragment, view: View) {
        if (fragment.binding.orderActionButton.isEnabled) {
            // the settings decide which of the two lists the selection comes from
            if (OrderValidator.isValid(fragment.buildConfiguration)) {
                val callback = fragment.categoriesAdapter?.callback
                if (callback != null) {
                    val categoriesAdapter = fragment.categoriesAdapter
                    val selectedTariff = categoriesAdapter?.getSelectedTariff()
                    callback.onTariffClick(selectedTariff)
                }
            } else {
                val callback = fragment.tariffsAdapter?.callback
                if (callback != null) {
                    val categoriesAdapter = fragment.tariffsAdapter
                    val selectedCategory = categoriesAdapter?.selectedCategory
                    callback.onCategorySelected(selectedCategory)
                }
            }
        }
    }

    private fun onTariffsClick(fragment: OrderPanelFragment, view: View) {
        fragment.launch {
            fragment.showTariffsPanel(fragment.tariffsAdapter?.selectedCategory)
        }
    }

    private fun createOrderOrGoToLogin() {
        // Only true counts as authorised. False or null sends the user to login through
        // addressResultLauncher, and an OK result from login reloads through onAddressResultOk.
        if (orderViewModel.isAuthorized.value == true) {
            analytics.setSoundEnabled(true)
            launch {
                orderViewModel.createOrder()
            }
            return
        }
        analytics.trackLoginRedirect()
        addressResultLauncher?.launch(LoginActivity.createIntent(requireActivity()))
    }

    /**
     * Must run before the changes it should animate. TransitionManager records the current state
     * of the root's parent and animates its next layout pass over 150 ms; with no parent nothing
     * happens.
     */
    private fun beginTransition() {
        try {
            (binding.root.parent as? ViewGroup)?.let { parent ->
                AutoTransition()
                    .apply {
                        setDuration(150L)
                        // Views excluded here, by view and by id, change without animation.
                        excludeTarget(binding.transitionTarget, true)
                        excludeTarget(R.id.transitionExcluded, true)
                    }
                    .let { transitionSet ->
                        TransitionManager.beginDelayedTransition(parent, transitionSet)
                    }
            }
        } catch (ex: Throwable) {
            // a failed transition must not break the panel update
        }
    }

    /**
     * Payment-inactive dialog. Each button logs its choice and then opens an app deep link built
     * from the URL scheme ("payment" or "addbankcard") and rewritten with the package name. A
     * failure to start it is logged.
     */
    private fun showConfirmDialog(fragment: OrderPanelFragment, defaultDialog: DefaultDialogBuilder) {
        defaultDialog.title = fragment.localizedContext().getString(StringRes.paymentDialogTitle)
        defaultDialog.message = fragment.localizedContext().getString(StringRes.paymentDialogMessage)
        defaultDialog.configureButtons {
            configureButton {
                text = fragment.localizedContext().getString(StringRes.paymentDialogChoose)
                onClick = {
                    fragment.defaultDialogAnalytics.onDialogAction(
                        ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveSelect
                    )
                    val context = fragment.requireContext()
                    val url = AppUtils.buildDeepLink(
                        "payment",
                        fragment.buildConfiguration.urlScheme
                    )
                    val selectedDeepServer = fragment.buildConfiguration.packageName
                    try {
                        logInfoTagged(
                            context,
                            "Deeplink",
                            "String: " + rewriteDeepLink(
                                url,
                                selectedDeepServer
                            )
                        )
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(rewriteDeepLink(url, selectedDeepServer))
                            )
                        )
                    } catch (t: Throwable) {
                        logSevereError(
                            context,
                            t
                        )
                    }
                }
            }
            configureButton {
                text = fragment.localizedContext().getString(StringRes.paymentDialogAddCard)
                // The add-card button gets the accent style.
                style = AlertDialogButtons.AlertButton.ButtonStyle.AccentStyle
                onClick = {
                    fragment.defaultDialogAnalytics.onDialogAction(
                        ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveAttach
                    )
                    val context = fragment.requireContext()
                    val url = AppUtils.buildDeepLink(
                        "addbankcard",
                        fragment.buildConfiguration.urlScheme
                    )
                    val selectedDeepServer = fragment.buildConfiguration.packageName
                    try {
                        logInfoTagged(
                            context,
                            "Deeplink",
                            "String: " + rewriteDeepLink(
                                url,
                                selectedDeepServer
                            )
                        )
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(rewriteDeepLink(url, selectedDeepServer))
                            )
                        )
                    } catch (t: Throwable) {
                        logSevereError(
                            context,
                            t
                        )
                    }
                }
            }
        }
    }

    private fun getPresenter(): OrderPanelViewModel {
        return orderViewModel
    }

    private fun openJointTrips() {
        // Without a trips state no screen opens. The pair's two values are passed to the intent in
        // order.
        val trips = addressesViewModel.tripsState.value ?: return
        startActivity(addressesViewModel.createJointTripsIntent(requireContext(), trips.first, trips.second))
    }

    private fun isNewDesignOrderScreen(): Boolean {
        // A system parameter that defaults to false when unset.
        return getBooleanSystemParameterUseCase.getBoolean(NEW_DESIGN_ORDER_SCREEN, false)
    }

    private fun handleState(state: OrderScreenState) {
        // The navigation state brings the panel back: after 350 ms it fades in and slides to its
        // rest position over 250 ms.
        if (state is OrderScreenState.NavigationScreenState) {
            binding.clPanelContainer.animate().cancel()
            binding.clPanelContainer.animate()
                .setInterpolator(FastOutSlowInInterpolator())
                .setStartDelay(350)
                .setDuration(250)
                .alpha(1f)
                .translationY(0f)
                .withStartAction(null)
                .start()
        } else if (state is OrderScreenState.ErrorScreenState) {
            binding.clPanelContainer.animate().cancel()
            val layoutParams = binding.clPanelContainer.layoutParams
            val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) layoutParams else null
            // Example: a 600 px panel with a 24 px margin slides down 624 px, fully off screen,
            // while fading. The banner is hidden as the animation starts.
            val translationY = (marginLayoutParams?.bottomMargin ?: 0) + binding.clPanelContainer.measuredHeight.toFloat()
            binding.clPanelContainer.animate()
                .setInterpolator(FastOutLinearInInterpolator())
                .setStartDelay(0)
                .setDuration(250)
                .alpha(0f)
                .translationY(translationY)
                .withStartAction { hideObvaVio() }
                .start()
        }
        // Analytics runs for every state except an active order, and the empty state also resets
        // the selected position to -1.
        if (state !is OrderScreenState.ActiveOrderScreenState) {
            if (state == OrderScreenState.EmptyScreenState) {
                analytics.setSelectedPosition(-1)
            }
            analytics.onPanelStateChanged()
        }

        // The activity is told only when it implements OrderStateListener.
        val listener = activity as? OrderStateListener
        listener?.onStateChanged(state)
    }

    private fun updateQuickAddresses(state: QuickAddressesState) {
        val quickAddressesView = binding.quickAddressesInclude.root
        // While loading, the shimmer include shows in place of the list.
        quickAddressesView.visibility = if (state.isLoading()) View.VISIBLE else View.GONE
        val recyclerVisibility = if (state.isLoading()) View.GONE else View.VISIBLE
        binding.rvQuickAddresses.visibility = recyclerVisibility
        quickAddressAdapter.setAddresses(state.getAddresses())

        // The row is hidden only when it is empty and done loading, so loading with no addresses
        // still shows the row with its shimmer.
        if (state.getAddresses().isEmpty() && !state.isLoading()) {
            hideQuickAddresses()
        } else {
            analytics.showOrderCount(state.getAddresses().size)
            showQuickAddresses()
        }
    }

    /**
     * Waits until the fragment is started and then handles the result as an address result, which
     * checks the result code again.
     */
    private fun onQuickAddressResult(fragment: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.runWhenStarted {
                fragment.launch {
                    onAddressResult(fragment, result)
                }
            }
        }
    }

    private fun onAddressResult(fragment: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.runWhenStarted {
                // IntentCompat reads typed parcelables on every API level. Missing data gives
                // null.
                val address = result.data?.let {
                    IntentCompat.getParcelableExtra(it, ADDRESS, RouteAddress::class.java)
                }
                val secondAddress = result.data?.let {
                    IntentCompat.getParcelableExtra(it, SECOND_ADDRESS, RouteAddress::class.java)
                }
                val servicePoint = result.data?.let {
                    IntentCompat.getParcelableExtra(it, SERVICE_POINT, ServiceRoutePoint::class.java)
                }
                // A missing point gives -1, and a missing selection flag gives true.
                val point = result.data?.getIntExtra(POINT, -1) ?: -1
                val singleAddressSelection = result.data?.getBooleanExtra(SINGLE_ADDRESS_SELECTION, true) ?: true
                // The current order items are passed to applyRoutePoints along with the new
                // addresses.
                val points = fragment.getPresenter().createOrderDataProvider().orderItems

                // Only a real index applies the addresses; otherwise the panel is logged as
                // closed.
                if (point >= 0) {
                    fragment.launch {
                        applyRoutePoints(fragment, address, singleAddressSelection, point, points, secondAddress, servicePoint)
                    }
                } else {
                    fragment.panelAnalytics.onPanelClosed()
                }
                // A result with this extra also opens the extended tariffs screen, whose result
                // lands in onTariffsResult.
                if (result.data?.hasExtra(EXTENDED_TARIFF_SELECTION) == true) {
                    fragment.extendedTariffsLauncher.launch(Intent(fragment.requireContext(), ExtendedCarTariffsActivity::class.java))
                }
            }
        } else {
            // Cancelled or failed results only log the panel as closed.
            fragment.panelAnalytics.onPanelClosed()
        }
    }

    private fun hideObvaVio() {
        // Cancels any running show and resets alpha and translation, so the next showObvaVio
        // starts again from the full offset.
        with(binding.obvaVio) {
            animate().cancel()
            visibility = View.GONE
            alpha = 1f
            translationY = 0f
        }
    }

    private fun hideQuickAddresses() {
        val view = binding.flQuickAddresses

        // Shrinks the row from 40 dp to 0 over 150 ms and only then sets it GONE.
        if (view.visibility == View.VISIBLE) {
            AnimationHelper
                .animateHeight(view, requireContext().dpToPxInt(40), 0, 150L,
                    doOnEnd = {
                        binding.flQuickAddresses.visibility = View.GONE
                    })
                .start()
        }
    }

    private fun getOrderViewModel(): OrderPanelViewModel {
        return orderViewModel2
    }

    private var secondaryResultLauncher: ActivityResultLauncher<Intent>? = null
    private var optionsResultLauncher: ActivityResultLauncher<Intent>? = null

    private fun initPanelViews() {
        (requireActivity() as? OrderPanelHost)?.let {
            // A host activity gets its panel disabled and its offset reset to 0.
            it.setPanelEnabled(false)
            it.setPanelOffset(0f)
        }
        // Route point views start a transition before they change layout, so their resizing
        // animates.
        binding.rpvFrom.setPreLayoutChangesListener { beginTransition() }
        binding.rpvTo.setPreLayoutChangesListener { beginTransition() }

        // no recycled views are kept for the categories list
        binding.rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
        setupCategoryList(binding.rvCategories)
        binding.rvCategories.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // Both lists are horizontal with 16 dp padding. Quick addresses also get 16 dp of spacing
        // at the end.
        binding.rvCategories.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))

        binding.rvQuickAddresses.adapter = quickAddressAdapter
        binding.rvQuickAddresses.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvQuickAddresses.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))
        binding.rvQuickAddresses.addItemDecoration(SpaceItemDecoration(requireContext().dpToPxInt(16), Gravity.END))

        binding.flQuickAddresses.setTopMargin(requireContext().dpToPxInt(16))
        binding.flQuickAddresses.setBottomMargin(requireContext().dpToPxInt(12))

        binding.lCategoriesShimmer.root.inflateItems(3, 5, binding.lCategoriesShimmer.container)
        binding.lCategoriesShimmer.container.orientation = LinearLayout.HORIZONTAL
        binding.lQuickAddressesShimmer.root.inflateItems(7, 3, binding.lQuickAddressesShimmer.container)
        binding.lQuickAddressesShimmer.container.orientation = LinearLayout.HORIZONTAL

        if (OrderValidator.isValid(buildConfiguration)) {
            if ((tariffsAdapter?.itemCount ?: 0) > 0) fadeSummaryPanel(false)
        } else {
            if ((categoriesAdapter?.itemCount ?: 0) > 0) fadeSummaryPanel(false)
        }

        // The payment, tariff and details buttons start behind shimmers. setPaymentMethod,
        // updateDataset, applyDataset and setBadgeCount hide them, and the deep links poll for
        // that.
        binding.bPaymentShimmer.showShimmerPlaceholder(requireContext())
        binding.bTariffShimmer.showShimmerPlaceholder(requireContext())
        binding.bDetailsShimmer.showShimmerPlaceholder(requireContext())

        /* Buttons */
        binding.bPayment.setOnDebouncedClickListener { onRequestClick(this, it) }
        // Debounced handlers; bTariff goes to onCreateOrderClick.
        binding.bTime.setOnDebouncedClickListener { onCardClick(it) }
        binding.bTariff.setOnDebouncedClickListener { onCreateOrderClick(this, it) }
        binding.bDetails.setOnDebouncedClickListener { onOptionsClick(this, it) }

        orderViewModel.message.observe(viewLifecycleOwner) { showBannerMessage(this, it) }
        // An equal consecutive value does not trigger a second transition. The message and the
        // confirmation have no such filter, so every emission is shown.
        orderViewModel.isCalculating.distinctUntilChanged().observe(viewLifecycleOwner) { reloadOrder(this) }
        // Each confirmation value opens a warning dialog through showMessageDialog.
        orderViewModel.fromPointChangeConfirmation.observe(viewLifecycleOwner) { showMessageDialog(this, it) }

        // The helper gets homeResultLauncher, so point-edit results arrive in onAddressResult. The
        // action overrides only report to analytics.
        RoutePointsHelper.setupRoutePoints(requireActivity(), stringManager, this, this, childFragmentManager, homeResultLauncher, binding.rpvFrom, binding.rpvTo, null, routePresenter, "button", object : RoutePointsHelper.RoutePointActions {
            override fun openEditPointScreen(index: Int, from: String?) {
                analytics.setRoutePoints(orderViewModel.createOrderDataProvider().orderItems.mapNotNull { it.pointData }, index, from)
            }

            override fun onAddPoint() {
                super.onAddPoint()
            }

            override fun onReversePoints() {
                analytics.trackReversePoints()
            }

            override fun onSwapPoints() {
                analytics.trackSwapPoints()
            }

            override fun onClearPoint() {
                analytics.trackClearPoint(orderViewModel.createOrderDataProvider().orderItems.map { it.pointData }, orderViewModel.editingPointIndex(), "OrderPanelFragment")
            }

            override fun changePointComment(index: Int, comment: String) {
                analytics.trackPointComment(comment)
            }

            override fun onPanelToggled(expanded: Boolean) {
                panelAnalytics.onAddAddressClicked(expanded)
            }

            override fun onPointRemoved(index: Int) {
                analytics.removePoint(index)
            }

            override fun onPointSelected(index: Int) {
                analytics.trackPointSelected(index)
            }

            override fun onSearchCancelled() {
                panelAnalytics.onPanelClosed()
            }
        })
        /* End Buttons */

        binding.tvRentCarAgreement.setText(StringRes.rentCarAgreement)
        // The price button starts outside price mode.
        binding.bPrice.setPriceMode(false)
        binding.bPrice.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onFirstClicked() {
                analytics.dismissDialogs()
                // Without a calculation nothing happens. The details panel opens only when the
                // inline price section is hidden and details exist.
                val dataset = orderViewModel.calculateDataset.value ?: return
                if (!binding.bPrice.isPriceSectionShown() && !dataset.priceDetails.isEmpty()) {
                    PriceDetailsPanel.newInstance(PriceDetailsCallback(this@OrderPanelFragment), getString(StringRes.priceDetails), analytics.getScreenName()).show(childFragmentManager, "price_details")
                }
            }

            override fun onSecondClicked() {
                analytics.trackOrderButtonClick()
                // A denied order shows the denied panel with DeniedInAuthCity. Otherwise a
                // transition starts and the order is created, or login opens.
                if (orderViewModel.isOrderDenied.value == true) {
                    analytics.trackOrderDenied()
                    showDeniedCreateOrderPanel(OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity)
                } else {
                    refreshOrderState(this@OrderPanelFragment)
                    createOrderOrGoToLogin()
                }
            }
        })
        // Writes the inverted denial to the same analytics flag that isCalculationAvailable sets.
        orderViewModel.isOrderDenied.distinctUntilChanged().observe(viewLifecycleOwner) { setOrderBlockEnabled(!it) }

        // Null states are skipped.
        orderViewModel.panelState.observe(viewLifecycleOwner) { it?.let(::dispatchState) }

        // The joint trips button ignores repeat taps within 1000 ms.
        binding.vJointTrips.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(v: View) {
                this@OrderPanelFragment.launch { openJointTrips() }
            }
        })

        // Links inside the agreement text do not take taps; a tap anywhere on the view opens the
        // agreement.
        binding.tvRentCarAgreement.movementMethod = null
        binding.tvRentCarAgreement.setOnDebouncedClickListener { launch { orderViewModel.tryOpenAgreement(requireContext()) } }
        // loading drives the summary panel here and the order buttons below. Each observer sees
        // only changed values.
        tariffsViewModel.loading.distinctUntilChanged().observe(viewLifecycleOwner) { applySummaryPanelVisibility(this, it) }
        tariffsViewModel.tariffsDataset.distinctUntilChanged().observe(viewLifecycleOwner) { onTariffsDatasetSelected(it) }
        tariffsViewModel.priravikTariffsDataset.distinctUntilChanged().observe(viewLifecycleOwner) { onPriravikTariffsDatasetSelected(it) }

        // Only non-null methods update the payment button.
        orderViewModel.paymentMethod.distinctUntilChanged().observe(viewLifecycleOwner) { it?.let { method -> onPaymentMethodSelected(this, method) } }

        addressesViewModel.tripsState.distinctUntilChanged().observe(viewLifecycleOwner) { applyRangeState(it) }
        // While progress is visible the categories are hidden, and the other way round.
        tariffsViewModel.progressVisible.distinctUntilChanged().observe(viewLifecycleOwner) { applyHeaderVisibility(this, it) }
        orderViewModel.orderTime.distinctUntilChanged().observe(viewLifecycleOwner) { onDateChanged(this, it) }
        optionsViewModel.calculateWarningLiveData.distinctUntilChanged().observe(viewLifecycleOwner) { applyValueState(it) }
        tariffsViewModel.loading.distinctUntilChanged().observe(viewLifecycleOwner) { applyFadeOrderButtons(it) }
        orderViewModel.optionsCount.distinctUntilChanged().observe(viewLifecycleOwner) { applyCount(it) }

        orderViewModel.isRouteFilled.distinctUntilChanged().observe(viewLifecycleOwner) { applyOrderSection(it) }
        orderViewModel.isCalculationAvailable.distinctUntilChanged().observe(viewLifecycleOwner) { setOrderBlockEnabled(it) }
        // No distinct filter here: every calculation result, equal or not, re-renders the price.
        orderViewModel.calculateDataset.observe(viewLifecycleOwner) { applyTariffSelection(it) }
        orderViewModel.screenState.distinctUntilChanged().observe(viewLifecycleOwner) { applyCarrierState(it) }

        orderViewModel.deniedOrderReason.observe(viewLifecycleOwner) { showDeniedCreateOrderPanel(it) }
        orderViewModel.openOrderService.observe(viewLifecycleOwner) { onNavigationRequested(it) }
        orderViewModel.mandatoryProfileField.observe(viewLifecycleOwner) { openRequiredProfile(it) }
        orderViewModel.miveTec.observe(viewLifecycleOwner) { openIdentityConfirmation(it) }

        binding.vBanner.setOnClickListener { onCancelClick(this, it) }
        binding.vBanner.setOnCloseClickListener { onConfirmClick(this, it) }

    }

    internal val routeViewModel: OrderRoutePointsViewModel get() = routePresenter
    internal val tariffsViewModel: OrderTariffsViewModel get() = categoryLazy

    private fun renderPriceInfo(dataset: CalculateDataset?) {
        binding.routePoints.setRemainingTrip(dataset?.timeToArrival ?: 0, dataset?.orderDistance ?: 0f)

        // Null availability counts as available. Example: null availability with hasPrice true
        // shows the price, while false availability hides it even when a price exists.
        val priceVisible = getOrderViewModel().isCalculationAvailable.value != false && dataset?.hasPrice == true
        if (priceVisible) {
            binding.bPrice.setPriceVisible(true)

            if (dataset != null) {
                // A missing title falls back to the default title. The details indicator follows
                // whether any price details exist.
                binding.bPrice.setPriceTitleText(dataset.priceTitle ?: getString(StringRes.priceDefaultTitle))
                binding.bPrice.setPriceSubtitleText(dataset.priceSubtitle)
                binding.bPrice.updatePriceVisibility(dataset.priceDetails.isNotEmpty())
            } else {
                binding.bPrice.setPriceTitleText(getString(StringRes.priceDefaultTitle))
                binding.bPrice.setPriceSubtitleText(null)
            }
        } else {
            binding.bPrice.setPriceVisible(false)
        }
    }

    /**
     * An OK result reloads through OnAttachLoad in the fragment's scope; other results are
     * ignored.
     */
    private fun onFirstResultOk(context: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            context.launch(block = OnAttachLoad(context))
        }
    }

    /**
     * Result of the login screen opened by createOrderOrGoToLogin; an OK result triggers the same
     * reload.
     */
    private fun onAddressResultOk(context: OrderPanelFragment, result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            context.launch(block = OnAttachLoad(context))
        }
    }

    private fun onProfileRequiredResult(context: OrderPanelFragment, result: ActivityResult) {
        // Back from the profile screen cancels order creation. Any other parsed result, whatever
        // its result code, continues through OnAttachDismissWait.
        when (ExtraResultParser.parseResult(result.data?.extras)) {
            NavigationResult.BackPressed -> context.orderViewModel2.cancelOrderCreation()
            else -> context.launch(block = OnAttachDismissWait(context))
        }
    }

    private fun onSnackResult(context: OrderPanelFragment, result: ActivityResult) {
        // Identity result. OK shows the "message" extra in a snack; anything else runs
        // OnAttachCancelAll.
        if (result.resultCode == Activity.RESULT_OK) {
            context.showSnack { show(result) }
        } else {
            context.launch(block = OnAttachCancelAll(context))
        }
    }

    /**
     * Sets up the map once the fragment is started. Each call replaces the map fragment and adds
     * one more layout listener.
     */
    private fun refreshAfterLaunch(context: OrderPanelFragment) {
        context.setupBottomPanelLayout()
    }

    /**
     * Only starts a transition, so the layout change that follows an isCalculating change is
     * animated.
     */
    private fun reloadOrder(context: OrderPanelFragment) {
        context.beginTransition()
    }

    private fun updateOptionsState(context: OrderPanelFragment, active: Boolean) {
        context.binding.optionsView.isActivated = active
    }

    private fun showMessage(event: PanelState.Message) {
        showSnack { fillMessageSnack(event, this@OrderPanelFragment, this) }
    }

    private fun fillMessageSnack(event: PanelState.Message, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
        snack.setMessage(event.text(fragment.requireContext())?.toString())
    }

    private fun SnackDatasetBuilder.show(result: ActivityResult) {
        setMessage(result.data?.getStringExtra("message"))
        setDuration(0)
    }

    /**
     * Sets a title and the warning text formatted with the message, then attaches the content
     * options and the continue and cancel buttons.
     */
    private fun DefaultDialogBuilder.buildMessageDialog(context: OrderPanelFragment, message: String) {
        title = context.getString(StringRes.warningTitle)
        this.message = context.getString(StringRes.warningMessage, message)
        configureContent { buildOptions(context, this) }
        configureButtons { buildButtons(context, this) }
    }

    private fun showMessageDialog(context: OrderPanelFragment, message: String) {
        if (context.getActivity()?.isFinishing == false) {
            context.analytics.trackDialogShown()
            val dialog = alertDialog { buildMessageDialog(context, message) }
            dialog.commitDialog(context.childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun buildOptions(context: OrderPanelFragment, options: DialogOptions) {
        // The dialog is made non-cancelable, and its cancel hook only logs analytics.
        options.setCancelable(false)
        options.setOnCancel { context.dismissAllOrders(context) }
    }

    private fun buildButtons(context: OrderPanelFragment, buttons: DialogButtonsBuilder) {
        // Continue starts loading in a coroutine; cancel only logs analytics.
        buttons.addButton(context.getString(StringRes.continueAction)) { context.onOpenOrderAction(context) }
        buttons.addDefaultButton(context.getString(StringRes.cancelAction)) { context.confirmCancel(context) }
    }

    private fun onOpenOrderAction(context: OrderPanelFragment) {
        context.launch { context.enableLoading() }
    }

    private fun dismissAllOrders(context: OrderPanelFragment) {
        context.analytics.setDialogButtons(false, false)
    }

    private fun confirmCancel(context: OrderPanelFragment) {
        context.analytics.setDialogButtons(false, true)
    }

    /**
     * Deep link actions that need the panel. Each waits until the view exists and the predicate
     * holds, then acts as a tap on the panel would.
     */
    private fun processDeepLink(
        action: String,
        uri: Uri?,
        predicate: () -> Boolean = { isAlwaysTrue() },
        repeatDelay: Long = 0L
    ) {
        // Not ready yet: the same action is posted on the container again after repeatDelay ms,
        // keeping the predicate.
        val isCollapse = isViewAvailable()
        if (!isCollapse || !predicate()) {
            binding.container.postDelayed({ processDeepLink(action, uri, predicate) }, repeatDelay)
            return
        }

        when (action) {
            "account", "addbankcard" -> {
                val image = binding.bPaymentShimmer
                // Opens the account screen with the link's URI once a payment method is known and
                // its shimmer is gone or transparent. Otherwise it retries in 1 s, becoming ready
                // once a carriers tariff is selected and the shimmer is gone.
                if (getOrderViewModel().paymentMethod.value != null && (image.visibility != View.VISIBLE || image.alpha == 0f)) {
                    val intent = PaymentAccountActivity.createOwnedPaymentIntent(requireContext(), true)
                    intent.data = uri
                    startActivity(intent)
                } else {
                    processDeepLink(action, uri, { isImageHiddenOrFaded(image) }, 1000)
                }
            }
            "time" -> {
                // The time link taps bTime only while it is visible; otherwise it is dropped.
                if (binding.bTime.visibility == View.VISIBLE) {
                    binding.bTime.callOnClick()
                }
            }
            "payment" -> {
                // A non-numeric id throws in toInt and is treated as no id.
                val paymentId = try {
                    uri?.getQueryParameter("id")?.toInt()
                } catch (ignored: Throwable) {
                    null
                }

                // Only a link without an id acts: it opens the payment methods once the payment
                // shimmer is hidden or transparent, retrying every second until then.
                if (paymentId == null) {
                    val image = binding.bPaymentShimmer
                    if (image.visibility == View.VISIBLE && image.alpha != 0f) {
                        processDeepLink(action, uri, { isPaymentShimmerHidden() }, 1000)
                    } else {
                        binding.bPayment.callOnClick()
                    }
                }
            }
            "tariff" -> {
                // Waits for the tariff shimmer, which updateDataset and applyDataset hide, polling
                // every second.
                if (binding.bTariffShimmer.visibility == View.VISIBLE && binding.bTariffShimmer.alpha != 0.0f) {
                    processDeepLink(action, uri, { isTariffShimmerHidden() }, 1000)
                } else {
                    // Closes the keyboard, runs a calculation first if none exists, then selects
                    // the category mapped from the URI.
                    hideKeyboard(binding.container)
                    launch {
                        if (getOrderViewModel().calculateDataset.value == null) {
                            getOrderViewModel().calculate()
                        }
                        val tariff = tariffsViewModel.getTariffCategoryFromDeeplink(uri)
                        // A URI that maps to no category leaves the current selection unchanged.
                        // The carriers design has no categories list (tariffsAdapter): the category's
                        // tariffs panel opens as the list's tap opens it.
                        if (tariff != null) {
                            tariffsAdapter?.callback?.onCategorySelected(tariff) ?: showTariffsPanel(tariff)
                        }
                    }
                }
            }
            else -> {
                // Any other action is passed to the view model with its URI.
                launch {
                    getOrderViewModel().onAction(action, uri)
                }
            }
        }
    }

    private fun showEDialog(event: PanelState.EmptyState) {
        // A null or finishing activity shows nothing; only an explicit false passes.
        if (getActivity()?.isFinishing == false) {
            defaultDialogAnalytics.onDialogShown(ScreenEvent.ManyOrders)
            alertDialog { showDefaultDialog(this) }.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showErrorDialog(event: PanelState.ErrorDialogState) {
        if (getActivity()?.isFinishing == false) {
            defaultDialogAnalytics.onDialogShown(ScreenEvent.PaymentInactive)
            alertDialog { showConfirmDialog(this@OrderPanelFragment, this) }.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showFDialog(event: PanelState.CharSequenceText) {
        if (getActivity()?.isFinishing == false) {
            alertDialog { buildErrorDialog(event, this) }
                .commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun showGDialog(event: PanelState.ContextTextTitle) {
        if (getActivity()?.isFinishing == false) {
            alertDialog { buildErrorDialogWithAction(event, this) }
                .commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    /**
     * Default predicate, so an action is ready as soon as the view exists.
     */
    private fun isAlwaysTrue(): Boolean {
            return true
        }

    private var quickAddressLauncher: ActivityResultLauncher<Intent>? = null

    lateinit var googlePayManager: GooglePayManager


    /**
     * The order button, exposed to the base fragment through this override.
     */
    override val orderView: View?
        get() = binding.bOrder

    /**
     * Checking the option clears the button's selected state and logs it. Section 1's text
     * switches between active and inactive.
     */
    private fun onOrderOptionChanged(isChecked: Boolean) {
        if (isChecked) {
            analytics.trackOrderOptionChecked()
            binding.bOrder.isSelected = false
        }
        binding.bOrder.setSectionText(
            1,
            if (isChecked) getString(R.string.panel_option_active) else getString(R.string.panel_option_inactive)
        )
    }

    private fun isPaymentShimmerHidden(): Boolean {
        // Counts as hidden when the shimmer is not visible or is fully transparent.
        return !(binding.bPaymentShimmer.visibility == View.VISIBLE && binding.bPaymentShimmer.alpha != 0f)
    }

    private fun onPaymentState(value: PanelState.TypeCountryCurrency) {
        // Only GooglePay starts a payment. The sheet gets the price title (or empty) and the
        // currency code (or empty), and its result carries LOAD_PAYMENT_DATA_REQUEST_CODE, which
        // onActivityResult below matches.
        if (value.type == "GooglePay") {
            AutoResolveHelper.resolveTask(
                googlePayManager.loadPaymentData(
                    requireContext(),
                    orderViewModel.calculateDataset.value?.priceTitle?.toString() ?: "",
                    value.currencyCode ?: ""
                ),
                requireActivity(),
                LOAD_PAYMENT_DATA_REQUEST_CODE
            )
        }
    }

    // True when a tariff is selected and the image is not shown yet
    private fun isImageHiddenOrFaded(view: ShapeableImageView): Boolean {
        return tariffsViewModel.priravikTariffsDataset.value?.selectedTariff != null &&
            (view.visibility != View.VISIBLE || view.alpha == 0f)
    }

    private fun onOrderClick(view: View) {
        createOrderOrGoToLogin()
    }

    private fun isTariffShimmerHidden(): Boolean {
        return !(binding.bTariffShimmer.visibility == View.VISIBLE && binding.bTariffShimmer.alpha != 0f)
    }

    private fun onTariffsDatasetSelected(value: OrderTariffsDataset) {
        updateDataset(value)
        analytics.trackTariffsChanged()
    }

    private fun showEditTextDialog(value: PanelState.HintText) {
        if (activity?.takeUnless { it.isFinishing } != null) {
            val dialog: EditTextBottomSheetDialog = bottomSheet {
                configureEditTextSheet(value, this)
            }
            dialog.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun onPriravikTariffsDatasetSelected(value: OrderPriravikTariffsDataset) {
        applyDataset(value)
        analytics.trackTariffsChanged()
    }

    /**
     * Logs the row's position, then sets the address as route point 1, the second point, in
     * lifecycleScope.
     */
    private fun selectQuickAddress(position: Int, address: RouteAddress) {
        analytics.setAddress(position, address)
        lifecycleScope.launch {
            routeViewModel.setRoutePoint(1, address)
        }
    }

    /**
     * Starts the view model with the context, then runs the first-address helper in lifecycleScope
     * with this fragment.
     */
    override fun onStart() {
        super.onStart()
        orderViewModel.onStart(requireContext())
        lifecycleScope.launch { SearchBelroMexCoroutine(true, this@OrderPanelFragment, 0).execute() }
    }

    /** Told by the first-address helper ([SearchBelroMexCoroutine]) when the search is to run. */
    internal val listener: OrderPanelViewModel?
        get() = orderViewModel

    /** The helper's location offer: [message] with an [action] button that runs [onClick]. */
    fun showSnackbar(message: String, action: String, onClick: (View) -> Unit, duration: Int) {
        // Tapping the action passes the root view to onClick. The duration goes to the builder
        // unchanged.
        showSnack {
            setMessage(message)
            setButton(action) { onClick(binding.root) }
            setDuration(duration)
        }
    }

    override fun onStop() {
        super.onStop()
        orderViewModel.onStop()
    }

    /**
     * Launchers are registered here, before the fragment is created as registerForActivityResult
     * requires, and onDetach unregisters them. Each lambda names the handler for its result.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        homeResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onAddressResult(
                    this, result
                )
            }
        quickAddressLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onQuickAddressResult(
                    this, result
                )
            }
        addressLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onFirstResultOk(
                    this, result
                )
            }
        addressResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onAddressResultOk(
                    this, result
                )
            }
        addressLauncher2 =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onProfileRequiredResult(
                    this, result
                )
            }
        identityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this.onSnackResult(
                    this, result
                )
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        // The binding must exist before initPanelViews wires views and observers; the view models
        // are initialised with this fragment after that.
        binding = OrderPanelBinding.inflate(inflater, container, false)

        initPanelViews()

        // Map setup waits until the fragment is started.
        runWhenStarted { refreshAfterLaunch(this) }

        serviceModel.init(requireContext(), this)

        orderViewModel.init(requireContext(), this)

        return binding.root
    }

    override fun onDestroyView() {
        // All child fragments, such as the map, dialogs and sheets, are removed in one
        // transaction. Any failure, such as committing after state was saved, is dropped.
        super.onDestroyView()
        runCatching {
            childFragmentManager.beginTransaction().also { ft ->
                childFragmentManager.fragments.forEach { fragment ->
                    ft.remove(fragment)
                }
            }.commit()
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Releases the launchers registered in onAttach; a later attach registers new ones.
        homeResultLauncher?.unregister()
        quickAddressLauncher?.unregister()
        addressResultLauncher?.unregister()
        addressLauncher2?.unregister()
        identityLauncher?.unregister()
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads the order in a coroutine.
        launch { orderViewModel.reload(requireContext()) }
    }

    override fun onEnabledChanged(isEnabled: Boolean) {
        // The map follows the panel's enabled state, and enabling also starts fetching the first
        // address.
        bottomPanelController?.setEnabled(isEnabled)
        if (isEnabled) {
            launch { orderViewModel.tryToStartGettingFirstAddress(requireContext()) }
        }
    }

    override fun handleDeepLink(action: String, uri: Uri?) {
        this.processDeepLink(action, uri)
    }

    override fun onDismissed() {
        bottomPanelController?.clear()
    }

    override fun makeSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? {
        // The snack is lifted by the order button's height while the button is shown, so it sits
        // above it. Example: a 168 px button gives a translationY of -168.
        val snackbar = super.makeSnackbar(block)
        if (snackbar != null) {
            if (binding.bOrder.visibility == View.VISIBLE) {
                snackbar.view.translationY = -1f * binding.bOrder.measuredHeight
            } else {
                snackbar.view.translationY = 0f
            }
        }
        return snackbar
    }

    override fun onAuth() {
        super.onAuth()
        // Reloads the order and then starts the first-address fetch, in that order within one
        // coroutine.
        launch {
            orderViewModel
                .reloadOrder(requireContext())
            orderViewModel
                .tryToStartGettingFirstAddress(requireContext())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the Google Pay request code is handled. A non-OK result passes null; an OK result
        // passes the PaymentData parsed from data, or null when there is no data.
        if (requestCode == LOAD_PAYMENT_DATA_REQUEST_CODE) {
            launch {
                orderViewModel.onGooglePayResult(
                    if (resultCode == Activity.RESULT_OK) {
                        data?.let { PaymentData.getFromIntent(it) }
                    } else null
                )
            }
        }
    }

    fun hideOverlay() {
        // Hides the overlay by making it transparent; it stays laid out.
        binding.overlay.alpha = 0f
    }

    companion object {

        private fun showActionSnack(item: PanelState.ContextTextItem, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
            snack.setMessage(item.text.invoke(fragment.requireContext())?.toString())
            snack.setDuration(0)
        }

        private fun applySummaryPanelVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.fadeSummaryPanel(visible)
        }

        private fun applyRentButtonsVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.fadeRentButtons(visible)
        }

        private fun onPaymentMethodSelected(fragment: OrderPanelFragment, method: PaymentMethodUi) {
            fragment.analytics.hideLoading()
            fragment.setPaymentMethod(method)
        }

        private fun refreshOrderState(fragment: OrderPanelFragment) {
            fragment.beginTransition()
        }

        private fun onDateChanged(fragment: OrderPanelFragment, value: Pair<String, String?>) {
            fragment.setDateField(value.first, value.second)
        }

        private fun revealQuickAddresses(fragment: OrderPanelFragment) {
            // 0 is View.VISIBLE.
            fragment.binding.flQuickAddresses.visibility = 0
        }

        private fun showDialogSnack(value: PanelState.ContextTextHint, fragment: OrderPanelFragment, snack: SnackDatasetBuilder) {
            snack.setMessage(value.text.invoke(fragment.requireContext())?.toString())
            snack.setDuration(0)
        }

        private fun applyHeaderVisibility(fragment: OrderPanelFragment, visible: Boolean) {
            fragment.setProgressVisible(visible)
            fragment.setCategoriesVisible(visible.not())
        }
        private fun showSnackMessage(message: String, builder: SnackDatasetBuilder) {
            builder.setMessage(message)
        }

        /**
         * Result extra keys read in onAddressResult, together with the private ones below.
         */
        const val ADDRESS = "address"
        const val SERVICE_POINT = "service_point"
        const val SINGLE_ADDRESS_SELECTION = "single_address_selection"

        private const val SECOND_ADDRESS = "second_address"
        private const val POINT = "point"
        private const val EXTENDED_TARIFF_SELECTION = "extended_tariff_selection"
        private const val NEW_DESIGN_ORDER_SCREEN = "NEW_DESIGN_ORDER_SCREEN"
        // Request code of the Google Pay payment sheet
        private const val LOAD_PAYMENT_DATA_REQUEST_CODE = 991

        /** Whether the first-address helper may still explain why location should be on (once a process). */
        var needLocationExplanation = true
    }
}
