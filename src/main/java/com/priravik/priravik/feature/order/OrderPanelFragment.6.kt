package com.priravik.priravik.feature.order

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.main.StateListener
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.tools.ui.PaddingItemDecoration
import tariffs.carriers.CarriersAdapter
import app.binding.OrderPanelBinding
import app.decoration.SpaceItemDecoration
import extensions.dpToPxInt
import extensions.onFlingDirection
import extensions.setBottomMargin
import extensions.setOnDebouncedClickListener
import extensions.setTopMargin
import extensions.showShimmerPlaceholder
import host.OrderPanelHost
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui2.DebouncedClickListener
import quickaddress.QuickAddressAdapter
import resources.StringRes
import validation.OrderValidator

/**
 * Fragment for the order panel. It is also the StateListener that it passes to RoutePointsHelper,
 * and it holds the category and carrier adapters in fields rather than in the binding.
 */
class OrderPanelFragment : OrderBaseFragment(), StateListener {

    private val quickAddressAdapter: QuickAddressAdapter

    private val orderViewModel by activityViewModels<OrderPanelViewModel>()

    private lateinit var binding: OrderPanelBinding
    private var homeResultLauncher: ActivityResultLauncher<Intent>? = null
    private var secondaryResultLauncher: ActivityResultLauncher<Intent>? = null
    private var optionsResultLauncher: ActivityResultLauncher<Intent>? = null
    private var categoriesAdapter: CategoriesAdapter? = null
    private var tariffsAdapter: CarriersAdapter? = null

    /**
     * Runs only after binding is assigned, because binding is lateinit and every step below reads
     * it. All observers are tied to viewLifecycleOwner, so each view re-creation subscribes afresh
     * without duplicates.
     */
    private fun initViews() {
        (requireActivity() as? OrderPanelHost)?.let {
            it.setPanelEnabled(false)
            it.setPanelOffset(0f)
        }
        binding.rpvFrom.setPreLayoutChangesListener { onFromPointLayoutChange() }
        binding.rpvTo.setPreLayoutChangesListener { onToPointLayoutChange() }

        // no recycled views are kept for the categories list
        binding.rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
        initCategoryList(binding.rvCategories)
        binding.rvCategories.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvCategories.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))

        binding.rvCategories.onFlingDirection { onCategoriesFling(it) }

        binding.rvQuickAddresses.adapter = quickAddressAdapter
        binding.rvQuickAddresses.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        binding.rvQuickAddresses.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))
        binding.rvQuickAddresses.addItemDecoration(SpaceItemDecoration(requireContext().dpToPxInt(16), Gravity.END))

        // Micromobility moves the quick addresses down: 24 dp on top and 0 dp below, against 16 dp
        // and 12 dp otherwise.
        binding.flQuickAddresses.setTopMargin(requireContext().dpToPxInt(if (isMicromobilityEnabled) 24 else 16))
        binding.flQuickAddresses.setBottomMargin(requireContext().dpToPxInt(if (isMicromobilityEnabled) 0 else 12))

        binding.rvQuickAddresses.onFlingDirection { startSelectQuickAddress(it) }

        binding.lCategoriesShimmer.root.inflateItems(3, 5, binding.lCategoriesShimmer.llItems)
        binding.lCategoriesShimmer.llItems.orientation = LinearLayout.HORIZONTAL
        binding.lQuickAddressesShimmer.root.inflateItems(7, 3, binding.lQuickAddressesShimmer.llItems)
        binding.lQuickAddressesShimmer.llItems.orientation = LinearLayout.HORIZONTAL

        // The adapters are fields, so they can already hold items when this runs. The summary
        // panel is then faded at once instead of waiting for a dataset. A null adapter counts as
        // zero items.
        if (OrderValidator.isCarriersFlow(flowType())) {
            if ((tariffsAdapter?.itemCount ?: 0) > 0) fadeSummaryPanel(false)
        } else {
            if ((categoriesAdapter?.itemCount ?: 0) > 0) fadeSummaryPanel(false)
        }

        binding.bPaymentShimmer.showShimmerPlaceholder(requireContext())
        binding.bTariffShimmer.showShimmerPlaceholder(requireContext())
        binding.bDetailsShimmer.showShimmerPlaceholder(requireContext())

        /* Buttons */
        binding.bPayment.setOnDebouncedClickListener { onRequestClick(it) }
        binding.bTime.setOnDebouncedClickListener { onCardClick(it) }
        binding.bTariff.setOnDebouncedClickListener { onCreateOrderClick(it) }
        binding.bDetails.setOnDebouncedClickListener { onHelpClick(it) }

        orderViewModel.bannerMessage.observe(viewLifecycleOwner) { showBannerMessage(it) }
        // An equal consecutive value does not trigger a second reload. bannerMessage and
        // dialogMessage have no such filter, so every emission is shown.
        orderViewModel.orderReload.distinctUntilChanged().observe(viewLifecycleOwner) { reloadOrderState(it) }
        orderViewModel.dialogMessage.observe(viewLifecycleOwner) { showMessageDialog(it) }

        RoutePointsHelper.setupRoutePoints(requireActivity(), analytics2, this, this, childFragmentManager, homeResultLauncher, binding.rpvFrom, binding.rpvTo, binding.llRoutePoints, routePresenter, "button", object : RoutePointsHelper.RoutePointActions {
            override fun openEditPointScreen(index: Int, from: String?) {
                analytics.trackEditPoint(orderViewModel.routeState.points.map { it.address }, index, from)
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
                analytics.trackClearPoint(orderViewModel.routeState.points.map { it.address }, orderViewModel.routeState.selectedIndex, "OrderPanelFragment")
            }

            override fun changePointComment(index: Int, comment: String) {
                analytics.trackPointComment(comment)
            }

            override fun onPanelToggled(expanded: Boolean) {
                panelAnalytics.panelToggled(expanded)
            }

            override fun onPointRemoved(index: Int) {
                analytics.trackPointRemoved(index)
            }

            override fun onPointSelected(index: Int) {
                analytics.trackPointSelected(index)
            }

            override fun onSearchCancelled() {
                panelAnalytics.searchCancelled()
            }
        })
        /* End Buttons */

        binding.tvRentCarAgreement.setText(StringRes.rentCarAgreement)
        // Progress starts hidden so that a first-button click can open price details as soon as a
        // dataset exists.
        binding.bPrice.showProgress(false)
        binding.bPrice.setCallbacks(object : PriceTextAccentButton.Callbacks {
            override fun onFirstClicked() {
                analytics.trackPriceDetailsClick()
                // The click is tracked even when nothing opens: with no dataset, or while progress
                // shows, or with empty details.
                val dataset = orderViewModel.calculateDataset.value ?: return
                if (!binding.bPrice.isProgressShown() && !dataset.details.isEmpty()) {
                    PriceDetailsPanel.newInstance(this@OrderPanelFragment::onPriceDetailsAction, getString(StringRes.priceDetails), analytics.priceDetailsParams()).showPanel(childFragmentManager, "price_details")
                }
            }

            override fun onSecondClicked() {
                analytics.trackOrderButtonClick()
                // A null value counts as not denied and refreshes the order state.
                if (orderViewModel.orderDenied.value == true) {
                    analytics.trackOrderDenied()
                    dispatchFlow(OrderPanelViewModel.DeniedOrderReason.DeniedInAuthCity)
                } else {
                    refreshOrderState()
                }
            }
        })
        orderViewModel.orderDenied.distinctUntilChanged().observe(viewLifecycleOwner) { setOrderInProgress(it) }

        orderViewModel.panelState.observe(viewLifecycleOwner) { bindState(it) }

        // Repeat taps within 1000 ms are ignored before the coroutine is launched.
        binding.vJointTrips.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun onDebouncedClick(v: View) {
                this@OrderPanelFragment.launch { openJointTrips() }
            }
        })

        // With no movement method, the TextView does not handle link clicks itself. All taps go to
        // the debounced listener below.
        binding.tvRentCarAgreement.movementMethod = null
        binding.tvRentCarAgreement.setOnDebouncedClickListener { onRentCarAgreementClick(it) }
        coordinator.state.observe(viewLifecycleOwner, ::onCoordinatorStateChanged)
        tariffsViewModel.tariffs.distinctUntilChanged().observe(viewLifecycleOwner) { onDatasetLoaded(it) }
        tariffsViewModel.priravikTariffs.distinctUntilChanged().observe(viewLifecycleOwner) { onDatasetUpdated(it) }

        tariffsViewModel.tariffsVisible.distinctUntilChanged().observe(viewLifecycleOwner) { applyMVisibility(it) }
        orderViewModel.lowerBlockVisible.distinctUntilChanged().observe(viewLifecycleOwner) { applyLVisibility(it) }
        orderViewModel.paymentMethod.distinctUntilChanged().observe(viewLifecycleOwner) { onPaymentMethodSelected(it) }

        orderViewModel.priceRange.distinctUntilChanged().observe(viewLifecycleOwner) { applyRangeState(it) }
        orderViewModel.headerVisible.distinctUntilChanged().observe(viewLifecycleOwner) { applyHeaderVisibility(it) }
        timeViewModel.dateChange.distinctUntilChanged().observe(viewLifecycleOwner) { applyDateChange(it) }
        optionsViewModel.valueState.distinctUntilChanged().observe(viewLifecycleOwner) { applyValueState(it) }
        tariffsViewModel.fadeOrderButtons.distinctUntilChanged().observe(viewLifecycleOwner) { applyFadeOrderButtons(it) }
        orderViewModel.itemsCount.distinctUntilChanged().observe(viewLifecycleOwner) { applyCount(it) }

        orderViewModel.orderSectionVisible.distinctUntilChanged().observe(viewLifecycleOwner) { applyOrderSection(it) }
        orderViewModel.orderBlockEnabled.distinctUntilChanged().observe(viewLifecycleOwner) { applyOrderBlockEnabled(it) }
        // This has no distinctUntilChanged, so re-emitting the same dataset still re-applies the
        // tariff selection.
        orderViewModel.calculateDataset.observe(viewLifecycleOwner) { applyTariffSelection(it) }
        orderViewModel.carrierState.distinctUntilChanged().observe(viewLifecycleOwner) { applyCarrierState(it) }

        // Two equal events in a row reach dispatchEvent only once.
        orderViewModel.events.distinctUntilChanged().observe(viewLifecycleOwner) { dispatchEvent(it) }
        orderViewModel.navigationRequest.observe(viewLifecycleOwner) { onNavigationRequested(it) }
        orderViewModel.requiredProfileResult.observe(viewLifecycleOwner) { onRequiredProfileResult(it) }
        orderViewModel.identityResult.observe(viewLifecycleOwner) { onIdentityResult(it) }

        createOrderHelper.visibilityCommand.observe(viewLifecycleOwner) { onStateChanged(it) }
        createOrderHelper.deeplink.observe(viewLifecycleOwner) { openDeeplink(it) }

        binding.vBanner.setOnClickListener { confirmButton(it) }
        binding.vBanner.setOnCloseClickListener { cancelButton(it) }

        routePresenter.paddingChanged.observe(viewLifecycleOwner) { updateBottomPadding(it) }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle defaults to STARTED. Collection stops below that state and resumes
            // on return. Plain collect handles every car selection in order.
            orderViewModel.carSelection.flowWithLifecycle(viewLifecycleOwner.lifecycle).collect { onCarSelectionChanged(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished onRouteStateChanged at its next suspension point
            // when a newer route state arrives. Only the latest route is fully handled.
            routeViewModel.routeFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle).collectLatest { onRouteStateChanged(it) }
        }
    }

    companion object
}
