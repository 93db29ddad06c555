package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import app.binding.OrderServiceBinding
import dialog.defaultDialog
import util.bindActionButton
import app.res.ResourceIds
import strings.StringIds
import ui.commitDialog
import ui.dpToPxInt
import ui.runOnLifecycleEvent
import app.ui.graphics.AnimationHelper
import app.dialog3.ScreenEvent
import app.analytics.DialogAnalyticsListener
import app.analytics.MapPointsAnalytics
import app.analytics.OptionListener
import app.analytics.SearchView
import app.analytics.MainTabNavigator
import app.analytics.OptionTracker
import app.analytics.TripScreenView
import app.order.ui.CreateOrderFlowViewModel
import app.order.ui.LocationDialogsViewModel
import app.order.ui.OrderStateListener
import app.order.ui.OrderJointTripsViewModel
import app.order.ui.OrderTariffsViewModel
import app.order.ui.OrderCalculateWarningViewModel
import buttons.ButtonFlags
import location.LocationCenterListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.PanelState
import result.ActivityLauncher
import auth.AuthStore
import elmeren.DeliveryInfo
import elmeren.OrderElmeRenViewModel
import elmeren.ParcelDeliveryTariffAdapter
import quickaddress.AddressAdapter
import quickaddress.QuickAddressesState
import route.RouteAdapter
import tariffs.carriers.CarriersAdapter

class OrderServiceFragment : BaseOrderServiceFragment(), LocationCenterListener {
    companion object

    private lateinit var binding: OrderServiceBinding
    private var resultLauncher: ActivityLauncher<Intent>? = null
    private var intentLauncher: ActivityLauncher<Intent>? = null
    private var addressLauncher: ActivityLauncher<Intent>? = null
    private var tariffLauncher: ActivityLauncher<Intent>? = null
    private var fourthResultLauncher: ActivityLauncher<Intent>? = null
    private var fifthResultLauncher: ActivityLauncher<Intent>? = null
    private var fileLauncher: ActivityLauncher<Intent>? = null
    private var presenter: RouteAdapter? = null
    private var alertHelper: CarriersAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null
    lateinit var analytics: TripScreenView
    lateinit var viewModelFactory: MapPointsAnalytics
    lateinit var quickAddressStore: OptionListener
    lateinit var eopAnalytics: OptionTracker
    lateinit var otherPhoneAnalytics: SearchView
    lateinit var mainActivityAnalytics: MainTabNavigator
    lateinit var dialogDispatcher: AuthStore
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    private val orderViewModel by viewModels<OrderCalculateWarningViewModel>()
    private val routeViewModel by viewModels<OrderRoutePointsViewModel>()
    private val mapViewModel by viewModels<CreateOrderFlowViewModel>()
    private val paymentLazy by viewModels<LocationDialogsViewModel>()
    private val orderHolder by viewModels<OrderJointTripsViewModel>()
    private val tariffsViewModel by viewModels<OrderTariffsViewModel>()
    private val driverViewModel by viewModels<OrderElmeRenViewModel>()
    private val orderServiceViewModel by viewModels<OrderServiceViewModel>()

    private val addressAdapter = AddressAdapter(::onQuickAddressClick)
    private val categoriesAdapter2 = ParcelDeliveryTariffAdapter { applyPromoCode(it) }

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha()
    }

    /**
     * Created disabled, so back presses reach this callback only after its enabled flag is set to
     * true.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // The order reset waits until ON_STOP, so it runs once this screen has stopped rather
            // than while it is still visible during the navigation below.
            runOnLifecycleEvent(Lifecycle.Event.ON_STOP, true) {
                orderServiceViewModel.resetOrder()
            }
            findNavController().C(ResourceIds.backDestination)
            mainActivityAnalytics.openTab(ResourceIds.mainTab, true)
        }
    }

    private fun scrollToBottom() {
        defaultDialogAnalytics
            .onDialogAction(ScreenEvent.DeliveryTypeSelection.DeliveryTypeSelectionOption.DeliveryTypeSelectionSelect)
        orderServiceViewModel.onStop(viewLifecycleOwner)
        binding.content.nsvContent.X(0, binding.content.deliveryTypes.bottom)
    }

    private fun setPriceTitle(text: String?) {
        binding.content.infoRow.tvTitle.text = text
    }

    private fun showWarning(value: ButtonFlags) {
        setWarningContainer(binding.bottomPanel.clWarning)
        binding.bottomPanel.bWarning.bindActionButton(
            context = requireActivity(),
            value = value,
            onCancelClick = ::onCancelClick,
            onActionClick = ::onActionClick,
            onRefreshClick = ::onRefreshClick,
        )
    }

    private fun handleState(state: OrderScreenState?) {
        // Any non-active state, including null, reports an empty route. The empty state also
        // reports -1 before that.
        if (state !is OrderScreenState.ActiveOrderScreenState) {
            if (state == OrderScreenState.EmptyScreenState) {
                analytics.showCancelReason(-1)
            }
            analytics.showEmptyRoute()
        }

        (activity as? OrderStateListener)?.onStateChanged(state)
    }

    private fun onOrderDone(unit: Unit?) {
        (activity as? BaseActivity)?.updateOrders()
        holder.close(this@OrderServiceFragment)
    }

    private fun onCancelClick() {
        analytics.showSuccess()
    }

    private fun bindRoutePoints(value: CalculateDataset?) {
        // A null dataset shows a remaining trip of 0 time and 0F distance.
        binding.content.routePoints.setRemainingTrip(value?.getTimeToArrival() ?: 0, value?.getOrderDistance() ?: 0F)
        when {
            // The price is shown only when calculation loading is not reported as true (null
            // counts as not loading) and the dataset has a price. Otherwise the price is hidden.
            orderServiceViewModel.getCalculationLoadingLive().f() != true &&
                value?.getHasPrice() == true -> {
                binding.bottomPanel.bPrice.setPriceVisible(true)
                if (value != null) {
                    binding.bottomPanel.bPrice.setPriceTitleText(
                        value.getPriceTitle() ?: getString(StringIds.defaultPriceTitle)
                    )
                    binding.bottomPanel.bPrice.setPriceSubtitleText(value.getPriceSubtitle())
                    // The details affordance is visible only when there is at least one price
                    // detail.
                    binding.bottomPanel.bPrice.updatePriceVisibility(value.getPriceDetails().isNotEmpty())
                } else {
                    binding.bottomPanel.bPrice.setPriceTitleText(getString(StringIds.defaultPriceTitle))
                    binding.bottomPanel.bPrice.setPriceSubtitleText(null)
                }
                // A null dataset is treated as not intercity.
                driverViewModel.checkParcelDelivery(value?.isIntercity() == true, requireContext())
            }
            else -> binding.bottomPanel.bPrice.setPriceVisible(false)
        }
    }

    private fun bindQuickAddresses(state: QuickAddressesState) {
        // The loading placeholder and the address list are mutually exclusive.
        binding.content.quickAddressesLoading.root.setVisibility(if (state.isLoading()) View.VISIBLE else View.GONE)
        binding.content.rvQuickAddresses.setVisibility(if (!state.isLoading()) View.VISIBLE else View.GONE)
        addressAdapter.setAddresses(state.getAddresses())

        when {
            // The section is hidden only when loading has finished with no addresses. While
            // loading it stays shown and reports the current count, which may be 0.
            state.getAddresses().isEmpty() && !state.isLoading() -> hideQuickAddresses()
            else -> {
                analytics.showOrderCount(state.getAddresses().size)
                showQuickAddresses()
            }
        }
    }

    private fun onSearchToggled(isOpen: Boolean) {
        (requireActivity() as? BaseActivity)?.also {
            if (isOpen) {
                it.showLoading(null)
            } else {
                it.hideLoading()
            }
        }
    }

    private fun onActionClick() {
        analytics.closeScreen()
    }

    private fun showContextSnack(value: PanelState.ContextTextItem) {
        showSnack {
            showMessageSnack(value, this)
        }
    }

    private fun hideQuickAddresses() {
        // Animates only from the visible state, so repeated calls while already hidden do nothing.
        if (binding.content.flQuickAddresses.getVisibility() == View.VISIBLE) {
            // Collapses the height from 48dp to 0 over 150. The view is marked INVISIBLE only
            // after the animation finishes.
            AnimationHelper.animateHeight(binding.content.flQuickAddresses, dpToPxInt(requireContext(), 48), 0, 150, doOnFinish = {
                hideQuickAddressesView()
            }).start()
        }
    }

    private fun bindParcelDelivery(list: List<DeliveryInfo>) {
        // The adapter always receives the list, so an empty list also clears the previous tariffs.
        binding.content.groupParcelDelivery.setVisibility(if (list.isNotEmpty()) View.VISIBLE else View.GONE)
        categoriesAdapter2.setTariffs(list)
    }

    private fun onRefreshClick() {
        analytics.openCarSelection()
    }

    private fun showErrorDialog(value: PanelState.DialogItem) {
        // Skips the dialog when the fragment is detached or the activity is finishing, since a
        // commit then has no usable host.
        if (activity != null && !requireActivity().isFinishing) {
            defaultDialogAnalytics.onDialogShown(ScreenEvent.PaymentInactive)
            val db = defaultDialog {
                showDefaultDialog(this)
            }
            // The dialog is added to the child fragment manager under a fixed tag.
            db.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun hideQuickAddressesView() {
        // INVISIBLE keeps the view in the layout, unlike GONE.
        binding.content.flQuickAddresses.setVisibility(View.INVISIBLE)
    }

}
