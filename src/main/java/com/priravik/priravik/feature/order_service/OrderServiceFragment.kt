/*
 * Drives the order form screen: route points, quick addresses, tariff categories or carriers,
 * parcel delivery tariffs, options, the other person's contact, payment and the price button, all
 * bound from several fragment-scoped view models. onAttach registers the activity result
 * launchers. onCreateView inflates the binding, then setUpObservers wires click listeners and
 * LiveData observers, then the presenter is initialized and added as a lifecycle observer;
 * onDestroyView and onDetach undo these steps. One-off panel states become snackbars, dialogs or a
 * Google Pay request through dispatchEvent, and deep links are retried until the part of the form
 * they act on has loaded. Many user actions hand off to coroutine objects launched on the
 * fragment, and the companion object holds static helpers that take the fragment as an argument.
 */
package com.priravik.priravik.feature.order_service

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import com.priravik.priravik.feature.order.OrderBaseFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import app.binding.OrderServiceBinding
import app.order.util.bindActionButton
import app.res.ResourceIds
import app.ui.commitDialog
import app.ui.dpToPxInt
import app.ui.runOnLifecycleEvent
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
import domain.model.ButtonFlags
import location.LocationCenterListener
import com.priravik.priravik.feature.core.BaseActivity
import com.priravik.priravik.feature.route.OrderRoutePointsViewModel
import com.priravik.priravik.feature.tariffs.CategoriesAdapter
import com.priravik.priravik.struct.CalculateDataset
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.PanelState
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.googlepay.AuthStore
import validation.OrderValidator
import googlepay.GooglePayManager
import com.priravik.priravik.struct.DeliveryInfo
import elmeren.OrderElmeRenViewModel
import elmeren.ParcelDeliveryTariffAdapter
import elmeren.ParcelDeliveryTariffItem
import quickaddress.AddressAdapter
import quickaddress.QuickAddressesState
import tariffs.carriers.CarriersAdapter
import com.priravik.priravik.feature.main.VisibilityView
import app.res.R
import toolbar.ToolbarHost
import app.ui.hide
import app.ui.setInvisible
import app.ui.setPaddingBottom
import app.ui.show
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.priravik.feature.widget.PriceTextAccentButton
import com.priravik.priravik.feature.options.OptionsListView
import com.priravik.priravik.feature.order.price_details.PriceDetailsPanel
import com.priravik.priravik.feature.route.RoutePointsHelper
import com.priravik.priravik.struct.Option
import com.priravik.tools.ui.PaddingItemDecoration
import app.decoration.DelayedTextChangeListener
import app.decoration.SpaceItemDecoration
import app.ui.onFlingDirection
import app.ui.setOnDebouncedClickListener
import app.ui.setToolbarNavigationIcon
import app.ui.setVisibilityState
import app.ui.showShimmerPlaceholder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.ui2.DebouncedClickListener
import app.strings.StringRes
import com.priravik.priravik.feature.profile.required.ExtraResultParser
import app.applinks.AppUtils
import app.dialog2.alertDialog
import app.dialog2.bottomSheet
import app.place.RouteAddress
import app.route.state.NavigationResult
import app.snackbar.SnackDatasetBuilder
import com.google.android.gms.wallet.AutoResolveHelper
import com.priravik.feature.dialog.ui.EditTextBottomSheetDialog
import com.priravik.feature.widget.PhoneEditText
import com.priravik.priravik.struct.ServiceRoutePoint
import dimens.DimenRes
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.activityViewModels
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.ui.fragments.ServicesDialogFragment
import dagger.hilt.android.AndroidEntryPoint
import app.text.rewriteDeepLink
import app.dialog2.DefaultDialogBuilder
import app.dialog2.DialogButtonsBuilder
import javax.inject.Inject
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.ui.hideKeyboard
import androidx.recyclerview.widget.RecyclerView
import app.trips2.OrderUiCallbacks
import com.priravik.priravik.struct.OptionsDataset
import com.priravik.priravik.struct.ServiceEvent
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import app.dialog2.DialogBuilder
import app.dialog2.EditTextDialogBuilder
import app.ui.dpToPx
import com.priravik.priravik.feature.login.LoginActivity
import com.priravik.priravik.struct.OrderServiceEvent
import com.priravik.priravik.struct.OrderServiceOptionsDataset
import dialog.AlertDialogButtons
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import app.bankcard2.PaymentMethodUi
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.priravik.priravik.feature.profile.required.RequiredProfileActivity
import com.priravik.priravik.struct.OrderTariffsDataset
import com.priravik.priravik.struct.OrderPriravikTariffsDataset
import app.dialog2.DialogOptions
import icons.IconResources
import payment.getDisplayName
import payment.getPaymentTypeId
import app.profile2.Banner
import app.route.state.toState
import app.ui.showDialogInFragment
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import colors.ChatColors
import com.google.android.gms.wallet.PaymentData
import com.priravik.priravik.feature.cpf.CPFActivity
import com.priravik.priravik.feature.cpf.ConfirmIdentityActivity
import com.priravik.tools.MiUiHelper
import geo.GeoLocation
import identity.MiveTec
import kotlinx.coroutines.Dispatchers
import location.TrackingState
import app.ui.runWithStatusBarHeight
import route.RouteAdapter
import resources.StringRes as ResourcesStringRes
import route.RouteAdapterItem
import route.RouteAdapterOptions

/**
 * As a LocationCenterListener it starts the presenter's address job on the first location update
 * and then unregisters itself.
 */
@AndroidEntryPoint
class OrderServiceFragment : OrderBaseFragment(), LocationCenterListener, OrderUiCallbacks {

    /**
     * Assigned in onCreateView before setUpObservers runs, and every view access in this class
     * goes through it. A helper that runs before onCreateView therefore fails with
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: OrderServiceBinding
    private var resultLauncher: ActivityLauncher<Intent>? = null
    private var intentLauncher: ActivityLauncher<Intent>? = null
    /**
     * addressLauncher, tariffLauncher, fourthResultLauncher, fifthResultLauncher and fileLauncher
     * are registered in onAttach and unregistered in onDetach. Before attach they are null, which
     * is why callers use ?.launch.
     */
    private var addressLauncher: ActivityLauncher<Intent>? = null
    /**
     * Starts LoginActivity from createOrderOrGoToLogin; a RESULT_OK result is handled by
     * handleLaunchResult.
     */
    internal var tariffLauncher: ActivityLauncher<Intent>? = null
    /**
     * Starts the contact phone picker in openPhonePicker; handleFourthResult writes the picked
     * phone into otherPhone.
     */
    private var fourthResultLauncher: ActivityLauncher<Intent>? = null
    internal var fifthResultLauncher: ActivityLauncher<Intent>? = null
    /**
     * Starts identity confirmation or CPF entry from launchIdentityOrCPF; results go to
     * handleIdentityResult.
     */
    private var fileLauncher: ActivityLauncher<Intent>? = null
    /**
     * Carriers adapter, created by setupTariffsAdapter only when OrderValidator accepts the build
     * configuration; otherwise it stays null and categoriesAdapter fills rvCategories instead. One
     * setup call sets one of the two adapters, never both.
     */
    private var alertHelper: CarriersAdapter? = null
    /**
     * Set in setUpObservers from setupNonRoutePoints. handleServicesChanged compares its visible
     * items with each new list to decide whether to animate.
     */
    internal var routeAdapter: RouteAdapter? = null
    private var categoriesAdapter: CategoriesAdapter? = null
    @Inject
    lateinit var analytics: TripScreenView
    lateinit var viewModelFactory: MapPointsAnalytics
    lateinit var quickAddressStore: OptionListener
    lateinit var eopAnalytics: OptionTracker
    lateinit var otherPhoneAnalytics: SearchView
    lateinit var mainActivityAnalytics: MainTabNavigator
    lateinit var dialogDispatcher: AuthStore
    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener
    /**
     * Each view model below is obtained with viewModels(), so it is scoped to this fragment rather
     * than the activity and lives as long as the fragment's ViewModelStore.
     */
    private val orderViewModel by viewModels<OrderCalculateWarningViewModel>()
    internal val routeViewModel by viewModels<OrderRoutePointsViewModel>()
    private val mapViewModel by viewModels<CreateOrderFlowViewModel>()
    private val paymentLazy by viewModels<LocationDialogsViewModel>()
    private val orderHolder by viewModels<OrderJointTripsViewModel>()
    private val tariffsViewModel by viewModels<OrderTariffsViewModel>()
    private val driverViewModel by viewModels<OrderElmeRenViewModel>()
    /**
     * The central view model: loading, screen and panel state, calculation, payment selection and
     * authorization all come from it. It is added as a lifecycle observer in onCreateView and
     * removed in onDestroyView.
     */
    val orderPresenter by viewModels<OrderServiceViewModel>()
    /**
     * Created together with the fragment, so the same adapter is reattached to rvQuickAddresses
     * each time the view is created. bindQuickAddresses feeds it the current addresses on every
     * state change.
     */
    private val addressAdapter = AddressAdapter(QuickAddressReference(this))

    /**
     * A tapped parcel delivery tariff's code goes to applyPromoCode, which recalculates only if
     * the elme-ren view model accepts the selection.
     */
    private val categoriesAdapter2 = ParcelDeliveryTariffAdapter { applyPromoCode(it) }


    /**
     * Added in onResume and removed in onPause, so the shadow and toolbar progress follow
     * scrolling only while the fragment is resumed. setUpObservers also calls it once to set the
     * starting state.
     */
    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarAlpha(this)
    }

    /**
     * Created disabled, so back presses pass to other handlers until isEnabled is set. When
     * enabled, it schedules resetOrder for ON_STOP, pops this fragment from the parent manager and
     * opens the destinations tab.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // The reset goes through runOnLifecycleEvent for ON_STOP and is registered before the
            // pop below is requested.
            runOnLifecycleEvent(Lifecycle.Event.ON_STOP, true) {
                orderPresenter.resetOrder()
            }
            parentFragmentManager.popBackStack()
            mainActivityAnalytics.openTab(com.priravik.priravik.R.id.tab_destinations, true)
        }
    }

    /**
     * The 'yes' answer of the delivery type dialog. It records the choice, calls the presenter's
     * onStop with the view lifecycle owner, and scrolls the scroll view to
     * rvParcelDelivery.bottom, which is measured in its parent's coordinates and clamped by the
     * scroll view to its range.
     */
    internal fun scrollToBottom() {
        defaultDialogAnalytics
            .onDialogAction(ScreenEvent.DeliveryTypeSelection.DeliveryTypeSelectionOption.DeliveryTypeSelectionSelect)
        orderPresenter.onStop(viewLifecycleOwner)
        binding.scrollView.smoothScrollTo(0, binding.rvParcelDelivery.bottom)
    }

    /**
     * Binds bWarning from the flags. onVisible runs onCancelClick, onHide runs onActionClick and
     * onClick runs the no-argument onRefreshClick, and each of these only reports to analytics.
     */
    private fun showWarning(value: ButtonFlags) {
        binding.bWarning.bindActionButton(
            context = requireActivity(),
            dataset = value,
            onVisible = ::onCancelClick,
            onHide = ::onActionClick,
            onClick = ::onRefreshClick,
        )
    }

    /**
     * Any state other than an active order, null included, reports an empty route to analytics;
     * EmptyScreenState first also reports cancel reason -1. The state is then forwarded to the
     * host activity if it implements OrderStateListener.
     */
    private fun handleState(state: OrderScreenState?) {
        if (state !is OrderScreenState.ActiveOrderScreenState) {
            if (state == OrderScreenState.EmptyScreenState) {
                analytics.showCancelReason(-1)
            }
            analytics.showEmptyRoute()
        }

        (activity as? OrderStateListener)?.onStateChanged(state)
    }

    private fun onCancelClick() {
        analytics.showSuccess()
    }

    /**
     * Remaining trip time and distance are set even for a null dataset, as 0 and 0F. The price
     * shows only when the calculation is not loading and the dataset has a price, and a null
     * loading value counts as not loading. Example: loading null with hasPrice true shows the
     * price; loading true hides it whatever hasPrice is.
     */
    private fun bindRoutePoints(value: CalculateDataset?) {
        binding.routePoints.setRemainingTrip(value?.timeToArrival ?: 0, value?.orderDistance ?: 0F)
        when {
            orderPresenter.getCalculationLoadingLive().value != true &&
                value?.hasPrice == true -> {
                binding.bPrice.setPriceVisible(true)
                if (value != null) {
                    // A missing title falls back to the default price title, and the details
                    // indicator shows only when priceDetails has entries.
                    binding.bPrice.setPriceTitleText(
                        value.priceTitle ?: getString(StringRes.priceDefaultTitle)
                    )
                    binding.bPrice.setPriceSubtitleText(value.priceSubtitle)
                    binding.bPrice.updatePriceVisibility(value.priceDetails.isNotEmpty())
                } else {
                    binding.bPrice.setPriceTitleText(getString(StringRes.priceDefaultTitle))
                    binding.bPrice.setPriceSubtitleText(null)
                }
                // Runs on every priced update and passes whether the route is intercity; a null
                // flag counts as false.
                driverViewModel.checkParcelDelivery(value?.isIntercity == true, requireContext())
            }
            else -> binding.bPrice.setPriceVisible(false)
        }
    }

    /**
     * The shimmer and the list swap visibility on the loading flag, and the adapter always
     * receives the current addresses. The panel collapses only when loading has finished with no
     * addresses. Otherwise the count goes to analytics and the panel expands, which does nothing
     * if it is already visible. Example: loading with 0 addresses reports 0 and expands so the
     * shimmer can be seen.
     */
    private fun bindQuickAddresses(state: QuickAddressesState) {
        binding.lQuickAddressesShimmer.root.setVisibility(if (state.isLoading()) View.VISIBLE else View.GONE)
        binding.rvQuickAddresses.setVisibility(if (!state.isLoading()) View.VISIBLE else View.GONE)
        addressAdapter.setAddresses(state.getAddresses())

        when {
            state.getAddresses().isEmpty() && !state.isLoading() -> hideQuickAddresses()
            else -> {
                analytics.showOrderCount(state.getAddresses().size)
                animateQuickAddresses()
            }
        }
    }

    private fun onActionClick() {
        analytics.closeScreen()
    }

    private fun showContextSnack(value: PanelState.ContextTextItem) {
        showSnack {
            showMessageSnack(value, this@OrderServiceFragment, this)
        }
    }

    /**
     * Collapses only a visible panel: the height animates from 48 dp to 0 over 150 ms, then the
     * view becomes INVISIBLE rather than GONE. animateQuickAddresses tests for VISIBLE, so a later
     * call can expand it again.
     */
    private fun hideQuickAddresses() {
        if (binding.flQuickAddresses.getVisibility() == View.VISIBLE) {
            AnimationHelper.animateHeight(binding.flQuickAddresses, requireContext().dpToPxInt(48), 0, 150, doOnEnd = {
                hideQuickAddressesView()
            }).start()
        }
    }

    /**
     * The group is GONE for an empty list, but submitList still runs so the adapter is emptied
     * too.
     */
    private fun bindParcelDelivery(list: List<ParcelDeliveryTariffItem>) {
        binding.groupParcelDelivery.setVisibility(if (list.isNotEmpty()) View.VISIBLE else View.GONE)
        categoriesAdapter2.submitList(list)
    }

    private fun onRefreshClick() {
        analytics.openCarSelection()
    }

    /**
     * Skipped when the fragment is detached or the activity is finishing, so no dialog is
     * committed to a closing activity. The dialog content comes from showDefaultDialog: the fixed
     * payment title and message with 'choose' and 'add card' buttons.
     */
    private fun showErrorDialog(value: PanelState.ErrorDialogState) {
        if (activity != null && !requireActivity().isFinishing) {
            defaultDialogAnalytics.onDialogShown(ScreenEvent.PaymentInactive)
            val db = alertDialog {
                showDefaultDialog(this)
            }
            db.commitDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
        }
    }

    private fun hideQuickAddressesView() {
        binding.flQuickAddresses.setVisibility(View.INVISIBLE)
    }

    /**
     * Registered in onAttach for address results. setUpObservers passes it to both route point
     * setups, which relies on onAttach having run before onCreateView.
     */
    private var firstResultLauncher: ActivityLauncher<Intent>? = null

    /**
     * Called once from onCreateView after the binding is inflated. Observers use
     * viewLifecycleOwner so they stop with the view, while the back callback is tied to the
     * fragment itself.
     */
    private fun setUpObservers() {
        // Called once by hand so the shadow matches the initial scroll position before any scroll
        // event arrives.
        scrollChangedListener.onScrollChanged()

        // Before the from and to panels change layout, a 150 ms auto transition is started on
        // contentContainer so the change animates.
        binding.rpvFrom.setPreLayoutChangesListener {
            applyLayoutInsets(this)
        }
        binding.rpvTo.setPreLayoutChangesListener {
            refreshLayoutInsets(this)
        }

        // Sets up the from and to route point views. The RoutePointActions object passed as
        // analytics only calls analytics or serviceAnalytics; it reads the presenter's order items
        // but does not change them.
        RoutePointsHelper.setupRoutePoints(
                requireActivity(),
                stringManager,
                this,
                this,
                childFragmentManager,
                firstResultLauncher,
                binding.rpvFrom,
                binding.rpvTo,
                viewModel = routeViewModel,
                analytics = object : RoutePointsHelper.RoutePointActions {
                    override fun onSearchCancelled() {
                        serviceAnalytics.onDismiss()
                    }

                    override fun onPointSelected(index: Int) {
                        analytics.trackPointSelected(index)
                    }

                    override fun onPointRemoved(index: Int) {
                        analytics.removePoint(index)
                    }

                    override fun onPanelToggled(fromPanel: Boolean) {
                        serviceAnalytics.onPanelClosed(fromPanel)
                    }

                    override fun openEditPointScreen(index: Int, source: String?) {
                        // mapNotNull drops items without pointData before the list is passed with
                        // the index.
                        analytics.setRoutePoints(orderPresenter.createOrderDataProvider().orderItems.mapNotNull { it.pointData }, index, source)
                    }

                    override fun onReversePoints() {
                        analytics.trackReversePoints()
                    }

                    override fun onSwapPoints() {
                        analytics.trackSwapPoints()
                    }

                    override fun changePointComment(index: Int, comment: String) {
                        analytics.trackPointComment(comment)
                    }

                    override fun onClearPoint() {
                        // Uses map rather than mapNotNull, so nulls stay and positions match
                        // orderItems and editingPointIndex.
                        analytics.trackClearPoint(
                                orderPresenter.createOrderDataProvider().orderItems.map { it.pointData },
                                orderPresenter.editingPointIndex(),
                                "OrderServiceFragment"
                        )
                    }
                }
        )

        // The route's other points: the parcel's row opens its details
        routeAdapter = RoutePointsHelper.setupNonRoutePoints(requireActivity(), stringManager, this, childFragmentManager,
            firstResultLauncher, binding.rvRoutePoints, routeViewModel, null)
        // Each route update may start a layout transition, then refreshes analytics and the
        // adapter (see handleServicesChanged).
        routeViewModel.routeItems.observe(viewLifecycleOwner) { handleServicesChanged(this, it) }

        orderPresenter.loadingLive.observe(viewLifecycleOwner) {
            setProgressVisible(it)
        }

        // Keep the scrollable content clear of the footer once its size is known
        if (binding.bottomContainer.isLaidOut && !binding.bottomContainer.isLayoutRequested) {
            // Footer padding is the measured height plus the top and bottom margins plus the top
            // and bottom padding. Example: 120 px high, 8 px margins each side and 4 px padding
            // each side gives 144 px. If the footer is not laid out yet, the listener below
            // applies the same sum after its first layout.
            binding.bottomContainer.run {
                binding.contentContainer.setPaddingBottom(measuredHeight + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + paddingTop + paddingBottom)
            }
        } else {
            // Removes itself on the first layout, so later footer size changes are handled only by
            // bindFooterLayoutListener.
            binding.bottomContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    binding.bottomContainer.run {
                        binding.contentContainer.setPaddingBottom(measuredHeight + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + paddingTop + paddingBottom)
                    }
                }
            })
        }
        binding.toolbar.setToolbarNavigationIcon(requireContext())
        binding.toolbar.setNavigationContentDescription(strings.StringRes.navigation_back)
        // The toolbar's back arrow goes through the activity's back dispatcher, so it takes the
        // same path as a system back press, including onBackPressedCallback when that is enabled.
        binding.toolbar.setNavigationOnClickListener {
            handleBackPressed(this, it)
        }

        // One listener serves both option lists: each change is logged and then passed to the
        // presenter's selectOption.
        val optionChangedListener = object : OptionsListView.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                serviceAnalytics.onOptionSelected(option)
                orderPresenter.selectOption(option)
            }
        }
        binding.optionsList.setOptionChangedListener(optionChangedListener)
        binding.durationOptions.setOptionChangedListener(optionChangedListener)

        // Each contact field gets two watchers. A DelayedTextChangeListener built with 1000 ms
        // pushes the value to the presenter, while the plain TextWatcher reports each edit to
        // analytics.
        binding.otherName.addTextChangedListener(DelayedTextChangeListener(1000L, null) { onOtherNameChanged(it) })
        binding.otherName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                eopAnalytics.onTextEntered(p0?.toString().orEmpty())
            }
        })

        binding.otherPhone.addTextChangedListener(DelayedTextChangeListener(1000L, null) { onOtherPhoneChanged(it) })
        binding.otherPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Phone analytics fire from onTextChanged and name analytics from
                // afterTextChanged; both send the full current text, or an empty string for null.
                otherPhoneAnalytics.applyQuery(p0?.toString().orEmpty())
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })

        // Opens the contact picker. A picked phone is written into otherPhone, where the watchers
        // above handle it like typed text.
        binding.bContacts.setOnClickListener {
            openPhonePicker(this, it)
        }

        binding.otherPhoneLayout.show()

        binding.rvQuickAddresses.adapter = addressAdapter
        binding.rvQuickAddresses.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvQuickAddresses.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))
        binding.rvQuickAddresses.addItemDecoration(SpaceItemDecoration(requireContext().dpToPxInt(16), Gravity.END))
        binding.lQuickAddressesShimmer.root.inflateItems(7, 3, binding.lQuickAddressesShimmer.container)
        // The shimmer's container is laid out horizontally to match the real horizontal list.
        binding.lQuickAddressesShimmer.container.orientation = LinearLayout.HORIZONTAL

        binding.vJointTrips.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(view: View) {
                this@OrderServiceFragment.launch {
                    OpenJointTripCoroutine()
                }
            }
        })

        binding.bPayment.setOnDebouncedClickListener { onOrderClicked(this, it) }
        binding.bTariffShimmer.showShimmerPlaceholder(requireContext())
        binding.bTariff.setOnDebouncedClickListener {
            // The tariff coroutine receives the carriers adapter's selected tariff, or null when
            // alertHelper was never created in categories mode.
            launch { TariffClickCoroutine(this@OrderServiceFragment, alertHelper?.getSelectedTariff())(this) }
        }
        binding.bPaymentShimmer.showShimmerPlaceholder(requireContext())
        binding.bOptions.setOnDebouncedClickListener { onRouteClicked(this, it) }
        binding.bTime.setOnDebouncedClickListener {
            launch { ShowTimePickerCoroutine(this@OrderServiceFragment)(this) }
        }


        // View type 0 keeps no recycled views, so each category item is bound to a freshly created
        // holder.
        binding.rvCategories.recycledViewPool.setMaxRecycledViews(0, 0)
        // Chooses the carriers or categories adapter before the layout manager is set.
        setupTariffsAdapter(binding.rvCategories)
        binding.rvCategories.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.rvCategories.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))

        binding.lCategoriesShimmer.root.inflateItems(3, 5, binding.lCategoriesShimmer.container)
        binding.lCategoriesShimmer.container.orientation = LinearLayout.HORIZONTAL

        binding.tvRentCarAgreement.setText(StringRes.rentCarAgreement)
        binding.bPrice.setPriceMode(false)
        binding.bPrice.setCallbacks(object : PriceTextAccentButton.Callbacks {

            // First part of the price button. dismissDialogs is always sent to analytics; the
            // details panel opens only if a calculation exists, the price section is not already
            // shown and there are detail lines.
            override fun onFirstClicked() {
                analytics.dismissDialogs()
                val dataset = orderPresenter.calculateWarning.value ?: return
                if (binding.bPrice.isPriceSectionShown() || dataset.priceDetails.isEmpty()) {

                    return
                }
                PriceDetailsPanel.newInstance(
                        PriceDetailsListener(this@OrderServiceFragment),
                        getString(StringRes.priceDetails),
                        analytics.getScreenName()
                ).show(childFragmentManager, "price_details")
            }

            // Second part. A false or null isAuthorized goes to onAuth, which here reloads the
            // order after the base handling; otherwise createOrderOrGoToLogin runs and checks the
            // flag again.
            override fun onSecondClicked() {
                analytics.trackOrderButtonClick()
                if (orderPresenter.isAuthorized.value ?: false) {
                    createOrderOrGoToLogin()
                } else {
                    onAuth()
                }
            }
        })

        // Clearing movementMethod stops the text's own link clicks, so the whole text is one
        // debounced tap that asks the presenter to open the agreement.
        binding.tvRentCarAgreement.movementMethod = null
        binding.tvRentCarAgreement.setOnDebouncedClickListener { launch { orderPresenter.tryOpenAgreement(requireContext()) } }

        mapViewModel.agreementRequiredData.observe(viewLifecycleOwner, RentCarAgreementReference(this))

        // distinctUntilChanged drops updates equal to the last one, so the entry animation and the
        // delayed scroll do not rerun for unchanged data.
        tariffsViewModel.tariffsDataset.distinctUntilChanged().observe(viewLifecycleOwner) {
            showTariffs(it)
        }
        tariffsViewModel.priravikTariffsDataset.distinctUntilChanged().observe(viewLifecycleOwner) {
            showCarriers(it)
        }
        tariffsViewModel.loading.distinctUntilChanged().observe(viewLifecycleOwner) {
            showCategoriesPlaceholder(it)
        }
        orderPresenter.calculateWarning.observe(viewLifecycleOwner) {
            bindRoutePoints(it)
        }
        // A null payment leaves the button showing the previous method.
        orderPresenter.selectedPaymentLive.observe(viewLifecycleOwner) {
            it?.let(::setPaymentMethod)
        }
        driverViewModel.tariffItems.observe(viewLifecycleOwner) {
            bindParcelDelivery(it)
        }
        // Each new flag set rebinds the warning button and adds a one-shot footer listener,
        // because the button can change the footer's height.
        orderViewModel.calculateWarningLiveData.distinctUntilChanged().observe(viewLifecycleOwner) {
            handleStateValue(this, it)
        }
        orderPresenter.screenState.observe(viewLifecycleOwner) {
            onScreenState(this, it)
        }
        orderPresenter.panelState.observe(viewLifecycleOwner) {
            // Each non-null panel state is handled by InitFragmentCoroutine on
            // Dispatchers.Main.immediate, so it starts at once inside the observer when already on
            // the main thread.
            it?.let { state -> launch(Dispatchers.Main.immediate) { InitFragmentCoroutine(this@OrderServiceFragment)(state) } }
        }
        orderPresenter.fromPointChangeConfirmation.observe(viewLifecycleOwner) { showSelectionDialog(this, it) }

        binding.rvParcelDelivery.setAdapter(categoriesAdapter2)

        // Registered with the fragment as owner, so the dispatcher drops the callback when the
        // fragment is destroyed; whether it acts depends on its enabled flag.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }

    // The other person's name and phone: the delivery's contact, the phone the order's other phone too
    private fun onOtherNameChanged(name: String) = orderPresenter.setContact(name, binding.otherPhone.text?.toString())

    /**
     * Sets the other phone first, then the contact, using the name field's current text.
     */
    private fun onOtherPhoneChanged(phone: String) {
        orderPresenter.setOtherPhone(phone)
        orderPresenter.setContact(binding.otherName.text?.toString(), phone)
    }

    private fun showDialogEvent(value: PanelState.ContextTextHint) {
        val fragment = this
        makeSnackbar {
            showInfoSnack(value, fragment, it)
        }
    }

    private fun showWarningSnack(value: PanelState.ContextTextAction) {
        val fragment = this
        makeSnackbar {
            showWarningSnack(value, fragment, it)
        }
    }

    /**
     * Only the 'GooglePay' type starts a request, and missing country or currency codes become
     * empty strings. resolveTask shows the payment sheet, and the outcome comes back to
     * onActivityResult with request code 991.
     */
    private fun handlePaymentRequest(value: PanelState.TypeCountryCurrency) {
        if (value.type == "GooglePay") {
            val context = requireContext()
            val countryCode = value.countryCode ?: ""
            val currencyCode = value.currencyCode ?: ""
            val request = googlePayManager.loadPaymentData(context, countryCode, currencyCode)
            AutoResolveHelper.resolveTask(request, requireActivity(), 991)
        }
    }

    /**
     * Nothing is shown for a finishing activity or for a null or empty list. The options are cast
     * to ArrayList, so the state must hold one or the cast throws ClassCastException. Neutral
     * dismisses the dialog, and negative and positive each launch a coroutine with the dialog
     * fragment.
     */
    private fun showServicesDialog(state: PanelState.OptionsList) {
        activity?.takeIf { !it.isFinishing }?.let {
            state.options?.takeIf { it.isNotEmpty() }?.let { options ->
                val listener = object : ServicesDialogFragment.ListenerAdapter() {
                    override fun onNeutralClick(fragment: ServicesDialogFragment, id: Int) {
                        fragment.dismiss()
                    }

                    override fun onNegativeClick(fragment: ServicesDialogFragment, id: Int) {
                        launch { OnNegativeCoroutine(fragment, this@OrderServiceFragment)() }
                    }

                    override fun onPositiveClick(fragment: ServicesDialogFragment, id: Int) {
                        launch { OnPositiveCoroutine(this@OrderServiceFragment, fragment)() }
                    }
                }

                ServicesDialogFragment.Factory.newInstance(
                    listener,
                    getString(StringRes.servicesTitle),
                    null,
                    null,
                    getString(StringRes.servicesConfirm),
                    getString(StringRes.servicesCancel),
                    null,
                    state.options as ArrayList<Option>,
                    0,
                ).showDialog(childFragmentManager, "FRAGMENT_DIALOG_TAG")
            }
        }
    }

    private fun showSnackMessage(text: String?) {
        showSnack {
            showTextSnack(text, this)
        }
    }

    /**
     * Entry point for one-off panel states: dispatchEvent logs each one to analytics and routes it
     * by type.
     */
    internal fun onStateChanged(state: PanelState) = dispatchEvent(this, state)

    // The order was refused: the server's message with a retry, or the screen's own when it sent none
    private fun showOrderError(event: PanelState.Message) {
        // A null or blank text sends control to HandleOrderErrorCoroutine2 instead of a snack.
        val message = event.text(requireContext())?.toString()
        if (message.isNullOrBlank()) {
            launch { HandleOrderErrorCoroutine2(this@OrderServiceFragment)() }
            return
        }
        showSnack {
            setMessage(message)
            setButton(localizedContext().getString(StringRes.errorRetry)) {
                HandleOrderErrorRetryCoroutine(this@OrderServiceFragment)(this@OrderServiceFragment)
            }
        }
    }

    /**
     * selectTariff reports whether the selection was taken, and a recalculation is requested only
     * then.
     */
    private fun applyPromoCode(code: String) {
        if (driverViewModel.selectTariff(code)) {
            orderPresenter.calculate()
        }
    }

    // Retries itself after a delay until the screen is available and the validator passes
    private fun processDeepLink(
        url: String,
        data: Uri?,
        validator: () -> Boolean = { true },
        repeatDelay: Long = 0L,
    ) {
        // When the view is unavailable or the validator fails, the call is posted again after
        // repeatDelay with the same validator but the default delay of 0. Example: 'payment' with
        // the shimmer visible re-enters with isPaymentShimmerHidden and 1000 ms, so the first
        // recheck comes after one second and later rechecks on each following message-loop pass
        // until the shimmer is hidden.
        if (isViewAvailable() && validator()) {
            when (url) {
                "payment" -> {
                    // The id must parse as an Int; a missing or non-numeric id gives null, and the
                    // payment button is clicked only in that case.
                    val paymentId = runCatching { data?.getQueryParameter("id")?.toInt() }.getOrNull()
                    if (paymentId == null) {
                        val paymentShimmer: View = binding.bPaymentShimmer
                        // The shimmer counts as hidden when it is not VISIBLE or is fully
                        // transparent, the same test as isPaymentShimmerHidden.
                        if (paymentShimmer.visibility == View.VISIBLE && binding.bPaymentShimmer.alpha != 0f) {
                            processDeepLink(url, data, { isPaymentShimmerHidden() }, 1000L)
                            return
                        }
                        binding.bPayment.callOnClick()
                    }
                }

                "account", "addbankcard" -> {
                    // Opens the payment account screen only once a payment is selected and its
                    // shimmer is hidden, and passes the link's Uri on as the intent data.
                    val paymentShimmer = binding.bPaymentShimmer
                    if (orderPresenter.selectedPaymentLive.value != null &&
                        (paymentShimmer.visibility != View.VISIBLE || paymentShimmer.alpha == 0f)
                    ) {
                        val intent = PaymentAccountActivity.createOwnedPaymentIntent(requireContext(), true)
                        intent.setData(data)

                        startActivity(intent)
                    } else {
                        processDeepLink(url, data, { isPaymentReady(paymentShimmer) }, 1000L)
                    }
                }

                "tariff" -> {
                    // Ready means the category shimmer is not VISIBLE and the presenter's
                    // loadingLive is true, with null counted as false; isTariffReady repeats this
                    // exact test for the retries.
                    val ready = binding.lCategoriesShimmer.root.visibility != View.VISIBLE &&
                        (orderPresenter.loadingLive.value ?: false)

                    if (ready) {
                        hideKeyboard(binding.bPayment)
                        launch {
                            // The category is resolved from the link data in a coroutine and
                            // passed to the categories adapter's callback as if tapped. Nothing
                            // happens if it resolves to null or if categoriesAdapter is null in
                            // carriers mode.
                            val tariff = tariffsViewModel.getTariffCategoryFromDeeplink(data)
                            tariff?.let {
                                categoriesAdapter?.callback?.onCategorySelected(it)
                            }
                        }
                    } else {
                        processDeepLink(url, data, { isTariffReady() }, 1000L)
                    }
                }

                "time" -> {
                    // 'time' is not retried: if the button is not visible, the link has no effect.
                    if (binding.bTime.visibility == View.VISIBLE) {
                        binding.bTime.callOnClick()
                    }
                }

                else -> {
                    // Any other action reloads the order for the current context.
                    launch {
                        orderPresenter.loadOrderForContext(requireContext())
                    }
                }
            }
        } else {
            binding.container.postDelayed({ processDeepLink(url, data, validator) }, repeatDelay)
        }
    }

    private fun onRefreshClick(view: View) {
        launch {
            orderPresenter.calculate()
        }
    }

    private fun setProgressVisible(visible: Boolean) {
        binding.progressBar.setVisibilityState(visible)
    }

    /**
     * The root's layout params must be MarginLayoutParams or the cast throws. Assigning them back
     * makes the view request a layout with the new margin.
     */
    private fun applyTopMargin(topMargin: Int) {
        val view = binding.root
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        view.layoutParams = params
    }

    /**
     * These helpers fill a SnackDatasetBuilder for showSnack or makeSnackbar. Panel texts are
     * resolved against the fragment's context and shown with LENGTH_LONG, while showTextSnack
     * keeps the builder's default duration.
     */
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

    /**
     * Payment dialog: the default button opens the 'payment' deep link and the second opens
     * 'addbankcard', both built from the app's URL scheme.
     */
    private fun showDefaultDialog(callback: DefaultDialogBuilder) {
        callback.title = localizedContext().getString(StringRes.paymentDialogTitle)
        callback.message = localizedContext().getString(StringRes.paymentDialogMessage)
        callback.configureButtons {
            setupDialogButtons(this)
        }
    }

    private fun setupDialogButtons(builder: DialogButtonsBuilder) {
        builder.addDefaultButton(localizedContext().getString(StringRes.paymentDialogChoose)) {
            openPaymentDeepLink()
        }
        builder.addButton(localizedContext().getString(StringRes.paymentDialogAddCard)) {
            openAddBankCardDeepLink()
        }
    }

    /**
     * Builds the link from the configured URL scheme, rewrites it with the package name as host
     * and starts an ACTION_VIEW intent. Any failure, such as no activity matching the Uri, is
     * logged instead of thrown.
     */
    private fun openPaymentDeepLink() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveSelect)

        val context = requireContext()
        val uri = AppUtils.buildDeepLink("payment", buildConfiguration.urlScheme)
        val host = buildConfiguration.packageName
        runCatching {
            logInfoTagged(context, "Deeplink", "String: ${rewriteDeepLink(uri, host)}")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(uri, host)))
            context.startActivity(intent)
        }.onFailure { throwable ->
            logSevereError(context, throwable)
        }
    }

    /**
     * Same path as openPaymentDeepLink, with 'addbankcard' and the attach analytics event.
     */
    private fun openAddBankCardDeepLink() {
        defaultDialogAnalytics.onDialogAction(ScreenEvent.PaymentInactive.PaymentInactiveOption.PaymentInactiveAttach)

        val context = requireContext()
        val uri = AppUtils.buildDeepLink("addbankcard", buildConfiguration.urlScheme)
        val host = buildConfiguration.packageName
        runCatching {
            logInfoTagged(context, "Deeplink", "String: ${rewriteDeepLink(uri, host)}")

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(rewriteDeepLink(uri, host)))
            context.startActivity(intent)
        }.onFailure { throwable ->
            logSevereError(context, throwable)
        }
    }

    /**
     * Retry checks for processDeepLink. Each must match the inline test of its branch, or a link
     * could run too early or keep being reposted.
     */
    private fun isPaymentShimmerHidden(): Boolean {
        return binding.bPaymentShimmer.visibility != View.VISIBLE ||
            binding.bPaymentShimmer.alpha == 0f
    }

    private fun isPaymentReady(paymentShimmer: ShapeableImageView): Boolean {
        return orderPresenter.selectedPaymentLive.value != null &&
            (paymentShimmer.visibility != View.VISIBLE || paymentShimmer.alpha == 0f)
    }

    private fun isTariffReady(): Boolean {
        return binding.lCategoriesShimmer.root.visibility != View.VISIBLE &&
            (orderPresenter.loadingLive.value ?: false)
    }


    // Keeps the scrollable content clear of the footer once the footer has been laid out
    private fun bindFooterLayoutListener() {
        // Every call, one per ButtonFlags update, adds a new one-shot listener that removes itself
        // after the next footer layout. Padding is written only when the sum differs, so an
        // unchanged height writes nothing.
        binding.bottomContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                view: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                view.removeOnLayoutChangeListener(this)
                // Same sum as in setUpObservers: height plus vertical margins (0 without
                // MarginLayoutParams) plus vertical padding.
                val height = binding.bottomContainer.measuredHeight +
                        ((binding.bottomContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((binding.bottomContainer.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) +
                        binding.bottomContainer.paddingTop +
                        binding.bottomContainer.paddingBottom
                if (binding.contentContainer.paddingBottom != height) {
                    binding.contentContainer.setPaddingBottom(height)
                }
            }
        })
    }

    /**
     * Duration 0 is the value of Snackbar.LENGTH_LONG, matching the other snack builders.
     */
    private fun SnackDatasetBuilder.setupMessageSnack(event: ServiceEvent.ShowMessage) {
        setMessage(event.message?.toString())
        setDuration(0)
    }

    /**
     * Public entry for a tapped quick address: it logs the position and address, then sets the
     * route point at index 1 in a lifecycleScope coroutine, which is cancelled if the fragment is
     * destroyed first.
     */
    fun selectQuickAddress(position: Int, address: RouteAddress) {
        analytics.setAddress(position, address)
        lifecycleScope.launch {
            routeViewModel.setRoutePoint(1, address)
        }
    }

    private fun SnackDatasetBuilder.setupContextMessageSnack(event: ServiceEvent.ShowContextMessage) {
        setMessage(event.message(requireContext())?.toString())
        setDuration(0)
    }

    private fun setupTariffsAdapter(recyclerView: RecyclerView) {
        if (OrderValidator.isValid(buildConfiguration)) {
            // Reuses an existing adapter so it keeps its data when the view is recreated; a tariff
            // click selects the tariff in a coroutine.
            val adapter = alertHelper ?: CarriersAdapter(object : CarriersAdapter.OnTariffClickListener {
                override fun onTariffClick(tariff: Tariff?) {
                    launch {
                        orderPresenter.selectTariff(tariff)
                    }
                }
            }).also { alertHelper = it }
            recyclerView.adapter = adapter
            return
        }
        // In categories mode, a tap logs the category's tariffs when it has a code and launches
        // CategoryClickCoroutine for any non-null category. The second constructor argument calls
        // OrderValidator.isValid again.
        recyclerView.adapter = categoriesAdapter ?: CategoriesAdapter(object : CategoriesAdapter.CategoryCallback {
            override fun onCategorySelected(category: TariffCategory?) {
                category?.code?.let { code ->
                    analytics.showCategoryTariffs(
                        code,
                        categoriesAdapter?.tariffs ?: emptyList()
                    )
                }
                launch {
                    category?.let { CategoryClickCoroutine(this@OrderServiceFragment, it)() }
                }
            }
        }, OrderValidator.isValid(buildConfiguration)).also { categoriesAdapter = it }
    }

    // The server asks for the meet point of the point at [id] (the order was refused for want of one)
    private fun showRoutePointCommentPanel(id: Int) {
        // Nothing is shown if createMeetPointsPanel returns null. Otherwise the panel is added by
        // a plain transaction with the tag 'meet_points', not through show.
        launch {
            val presenter = routeViewModel
            val fragment = presenter.createMeetPointsPanel(
                id,
                getString(ResourcesStringRes.meetPointsTitle),
                null,
                MeetPointsListener(this@OrderServiceFragment)
            ) ?: return@launch

            childFragmentManager.beginTransaction()
                .add(fragment, "meet_points")
                .commit()
        }
    }

    /**
     * The tag lookup stops a second panel while one with 'denied_create_order' exists; it runs
     * inside the coroutine, right before show.
     */
    private fun showDeniedCreateOrderPanel() {
        launch {
            if (childFragmentManager.findFragmentByTag("denied_create_order") == null) {
                val fragment = orderPresenter.createDeniedOrderPanel(DeniedCreateOrderListener(this@OrderServiceFragment))
                fragment.show(childFragmentManager, "denied_create_order")

            }
        }
    }

    // Expands the quick addresses panel unless it is already shown
    private fun animateQuickAddresses() {
        // Expands from 0 to 48 dp over 150 ms, and VISIBLE is set only in
        // onQuickAddressesAnimationEnd after the animation finishes.
        if (binding.flQuickAddresses.visibility == View.VISIBLE) {
            return
        }
        val context = requireContext()
        AnimationHelper.animateHeight(
            binding.flQuickAddresses,
            0,
            context.dpToPxInt(48),
            150L,
            doOnEnd = { onQuickAddressesAnimationEnd() }
        ).start()
    }

    private fun onQuickAddressesAnimationEnd() {
        binding.flQuickAddresses.visibility = View.VISIBLE
    }

    private var activityLauncher: ActivityLauncher<Intent>? = null

    /**
     * Starts a 150 ms AutoTransition on the group so its next layout change animates. A null
     * parent returns early, and any exception from the transition is swallowed.
     */
    private fun animateTransition(parent: ViewGroup?) {
        if (parent == null) {
            return
        }

        try {
            val transition = AutoTransition().apply {
                setDuration(150L)
            }
            TransitionManager.beginDelayedTransition(parent, transition)
        } catch (_: Throwable) {
            // a failed transition is ignored
        }
    }

    private fun onManyOrdersCreateClick() {
        defaultDialogAnalytics
            .onDialogAction(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersCreate)

        launch {
            SetLoadingCoroutine(this@OrderServiceFragment)()
        }
    }

    /**
     * Reads isAuthorized again. True enables sound in analytics and runs HandleOrderErrorCoroutine
     * with the current comment text. False or null logs a login redirect and opens LoginActivity
     * through tariffLauncher.
     */
    private fun createOrderOrGoToLogin() {
        val isAuthorized = orderPresenter.isAuthorized.value

        if (isAuthorized == true) {
            analytics.setSoundEnabled(true)

            launch {
                HandleOrderErrorCoroutine(this@OrderServiceFragment, binding.comment.text.toString())()
            }
        } else {
            analytics.trackLoginRedirect()

            tariffLauncher?.launch(LoginActivity.createIntent(requireActivity()))
        }
    }

    private fun onManyOrdersDontCreateClick() {
        defaultDialogAnalytics
            .onDialogAction(ScreenEvent.ManyOrders.ManyOrdersOption.ManyOrdersDontCreate)
    }

    private fun getCreateOrderFlowViewModel(): CreateOrderFlowViewModel = mapViewModel

    private var firstLauncher: ActivityLauncher<Intent>? = null
    private var requiredProfileLauncher: ActivityLauncher<Intent>? = null
    private lateinit var paymentViewModel: Lazy<OrderTariffsViewModel>

    /**
     * The hidden side becomes INVISIBLE rather than GONE, so the row keeps its height while the
     * shimmer and the list swap.
     */
    private fun showCategoriesPlaceholder(visible: Boolean) {
        binding.lCategoriesShimmer.root.setVisibilityState(visible, invisibleState = View.INVISIBLE)
        binding.rvCategories.setVisibilityState(!visible, invisibleState = View.INVISIBLE)
    }

    /**
     * Shows the scheduled icon when a raw date is present and the 'now' icon when it is null or
     * empty.
     */
    private fun setDate(dateForDisplay: String?, rawDate: String?) {
        binding.bDate.setStartIconResource(
            if (!rawDate.isNullOrEmpty()) IconResources.dateScheduled else IconResources.dateNow,
        )
        binding.bDate.setText(dateForDisplay)
    }

    private fun getLocationDialogsViewModel(): LocationDialogsViewModel {
        return paymentLazy
    }

    private fun setOptionsCount(count: Int) {
        binding.bOptions.setCount(count)
    }

    private fun setPaymentMethod(method: PaymentMethodUi) {
        binding.bPayment.setStartIconResource(method.getPaymentTypeId())
        binding.bPayment.setText(method.getDisplayName(stringManager))
    }

    private fun getCalculateWarningViewModel(): OrderCalculateWarningViewModel {
        return orderViewModel
    }

    internal fun setRentCarAgreementVisible(agreementUnderCreateOrderButton: Boolean) {
        binding.tvRentCarAgreement.visibility =
            if (agreementUnderCreateOrderButton) View.VISIBLE else View.GONE
    }

    internal fun getJointTripsViewModel(): OrderJointTripsViewModel {
        return orderHolder
    }

    internal fun getTariffsViewModel(): OrderTariffsViewModel {
        return tariffsViewModel
    }

    /**
     * The entry animation runs only when the adapter is empty and the view model asks for it: the
     * list fades in from alpha 0 and slides from 64 dp to 0 over 400 ms. The new categories, or an
     * empty list for null, and the selection are then set. In carriers mode categoriesAdapter is
     * null, so only the delayed scroll and the design switch take effect.
     */
    private fun showTariffs(dataset: OrderTariffsDataset?) {
        val adapter = categoriesAdapter
        if (adapter != null && adapter.itemCount == 0) {
            // Slide the categories in when they are shown for the first time
            if (getTariffsViewModel().animateCategories.value == true) {
                binding.rvCategories.animate().cancel()
                binding.rvCategories.alpha = 0.0f
                binding.rvCategories.translationX = requireContext().dpToPxInt(64).toFloat()
                binding.rvCategories.animate().alpha(1.0f).translationX(0.0f).setDuration(400L).start()
            }
        }
        categoriesAdapter?.setCategories(dataset?.categories?.toMutableList() ?: ArrayList())
        categoriesAdapter?.setSelectedCategory(dataset?.selectedCategory, dataset?.selectedTariffsIds ?: ArrayList())
        // The scroll runs 500 ms later, and scrollTariffsToSelected rechecks view availability and
        // list visibility when it fires.
        binding.rvCategories.postDelayed({ scrollTariffsToSelected(this) }, 500L)
        // Route editability switches both the from and to views to the new design.
        val newDesign = getRoutePointsViewModel().isRouteEditable()
        binding.rpvFrom.setNewDesign(newDesign)
        binding.rpvTo.setNewDesign(newDesign)
    }

    /**
     * Shown for SelectParcelDeliveryTariff. 'Yes' scrolls to the parcel list and 'no' logs a
     * cancel; both call the presenter's onStop.
     */
    private fun showOrderErrorDialog() {
        defaultDialogAnalytics.onDialogShown(ScreenEvent.DeliveryTypeSelection)
        showDialogInFragment(alertDialog { showCancelDialog(this@OrderServiceFragment, this) })
    }

    /**
     * Same entry animation and delayed scroll as showTariffs, applied to the carriers adapter and
     * its selected tariff and carrier.
     */
    private fun showCarriers(dataset: OrderPriravikTariffsDataset?) {
        val adapter = alertHelper
        if (adapter != null && adapter.itemCount == 0) {
            // Slide the carriers in when they are shown for the first time
            if (getTariffsViewModel().animateCategories.value == true) {
                binding.rvCategories.animate().cancel()
                binding.rvCategories.alpha = 0.0f
                binding.rvCategories.translationX = requireContext().dpToPxInt(64).toFloat()
                binding.rvCategories.animate().alpha(1.0f).translationX(0.0f).setDuration(400L).start()
            }
        }
        alertHelper?.setTariffs(dataset?.tariffs?.toMutableList() ?: ArrayList(), true)
        alertHelper?.setSelection(dataset?.selectedTariff, dataset?.selectedCarrier)
        binding.rvCategories.postDelayed({ scrollCategoriesToSelected(this) }, 500L)
    }

    private fun getElmeRenViewModel(): OrderElmeRenViewModel {
        return driverViewModel
    }

    private fun getRoutePointsViewModel(): OrderRoutePointsViewModel {
        return routeViewModel
    }

    lateinit var panelAnalytics: MapPointsAnalytics
    lateinit var serviceAnalytics: OptionListener
    lateinit var googlePayManager: GooglePayManager

    private var sixthResultLauncher: ActivityResultLauncher<Intent>? = null
    private var itemListener: CarriersAdapter? = null

    /**
     * Overrides the base fragment's orderView with bOrder; makeSnackbar below offsets snackbars by
     * this view's height.
     */
    override val orderView: View?
        get() = binding.bOrder

    /**
     * When a bank card is required, ConfirmIdentityActivity opens with the data. Otherwise CPF
     * entry opens, and it can be skipped only when the data allows it, which is false for null
     * data.
     */
    private fun launchIdentityOrCPF(identityConfirmationData: MiveTec?) {
        fileLauncher?.launch(
            if (identityConfirmationData?.isBankCardRequired == true) {
                ConfirmIdentityActivity.createIntent(requireContext(), identityConfirmationData)
            } else {
                val allowSkipRequiredInfo = identityConfirmationData?.isAllowSkipRequiredInfo ?: false

                CPFActivity.createIntent(requireContext(), allowSkipRequiredInfo)
            }
        )
    }

    /**
     * Alpha is applied only when showing; hiding leaves the last alpha in place.
     */
    private fun setShadowVisible(visibleShadow: Boolean, alpha: Float) {
        if (visibleShadow) {
            with(binding.shadow) {
                setAlpha(alpha)
                show()
            }
        } else {
            binding.shadow.hide()
        }
    }

    /**
     * One-shot: the first location update starts the presenter's address job and unregisters this
     * listener; onDestroyView removes it again in case no update came.
     */
    override fun onLocationChanged(location: GeoLocation?) {
        orderPresenter.initAddressJob(requireContext())
        locationCenter.removeListener(this)
    }

    override fun onLocationCenterStateChanged(state: TrackingState, zoom: Any?) {
        // super<LocationCenterListener> explicitly selects the interface's default body.
        super<LocationCenterListener>.onLocationCenterStateChanged(state, zoom)
    }

    override fun onAction(action: String, uri: Uri?) {
        handleDeepLink(action, uri)
    }

    /**
     * Lifts each snackbar above the order button while the button is visible, by translationY
     * equal to minus its measured height; for example, a 56 px button gives -56 px. Otherwise the
     * translation is 0. A null snackbar from the base is returned unchanged.
     */
    override fun makeSnackbar(block: (SnackDatasetBuilder) -> Unit): Snackbar? {
        return super.makeSnackbar(block)?.apply {
            if (binding.bOrder.isVisible) {
                view.translationY = (-(binding.bOrder.measuredHeight).toFloat())
            } else {
                view.translationY = 0f
            }
        }
    }

    override fun onAuth() {
        super.onAuth()
        launch {
            orderPresenter
                .loadOrderForContext(requireContext())
        }
    }

    /**
     * Only request code 991 is handled. RESULT_OK with data is turned into PaymentData; any other
     * result, or missing data, passes null to handlePaymentData.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay payment result
            991 -> launch {
                val paymentData = if (resultCode == Activity.RESULT_OK) {
                    data?.let { PaymentData.getFromIntent(it) }
                } else {
                    null
                }
                orderPresenter
                    .handlePaymentData(paymentData)
            }
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is created, which is why all
     * registrations happen here; each callback is a static helper that receives this fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        firstResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleAddressResult(this, result)
        }

        addressLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handlePickResult(this, result)
        }

        tariffLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleLaunchResult(this, result)
        }

        fourthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFourthResult(this, result)
        }

        fifthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleFifthResult(this, result)
        }

        sixthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleAuthResult(this, it)
        }

        fileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleIdentityResult(this, result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must exist before the observers below touch views.
        binding = OrderServiceBinding.inflate(inflater, container, false)
        // The status bar height becomes the root's top margin, so the form starts below the status
        // bar.
        requireContext().runWithStatusBarHeight(binding.root) { paddingTop ->
            applyTopMargin(paddingTop.toInt())
        }
        setUpObservers()
        // The tariff list follows the order, as the order tab's panel starts its own
        tariffsViewModel.init(requireContext(), this)

        // Runs at once on the main thread until its first suspension. Init comes first, the status
        // bar is changed only if loadingLive is not true, and the presenter is added as a
        // lifecycle observer last, which also replays the lifecycle events up to the current
        // state.
        launch(Dispatchers.Main.immediate) {
            orderPresenter
                .init(requireContext(), this)
            if (orderPresenter.loadingLive.value != true) {
                // Opaque status bar while the order form is shown
                requireActivity().window.let { w ->
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    // Light status bar icons are set only in light theme and when neither
                    // MiUiHelper check matches.
                    if (!isDarkThemeUseCase.isDarkMode() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                        w.decorView.systemUiVisibility = w.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                    w.statusBarColor = ContextCompat.getColor(
                        requireContext(),
                        ChatColors.statusBar
                    )
                }
            }

            lifecycle.addObserver(orderPresenter)
        }
        return binding.root
    }

    /**
     * Undoes onCreateView: stops location updates and presenter observation. If loadingLive is not
     * true, it also restores the translucent status bar and calls setVisibilityAnimated(true,
     * false) on a VisibilityView host.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        locationCenter.removeListener(this)
        lifecycle.removeObserver(orderPresenter)

        if (orderPresenter.loadingLive.value != true) {
            // Back to the translucent status bar of the host screen
            requireActivity().window.let { w ->
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (!isDarkThemeUseCase.isDarkMode() && !MiUiHelper.isEmUi() && !MiUiHelper.isMiUi()) {
                    // This clears the light-status-bar bit set by the OR in onCreateView; the
                    // theme and vendor checks must stay identical to those in onCreateView.
                    w.decorView.systemUiVisibility = w.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
            }

            (requireActivity() as? VisibilityView)?.setVisibilityAnimated(true, false)
        }
    }

    /**
     * Unregisters every launcher registered in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        firstResultLauncher?.unregister()
        addressLauncher?.unregister()
        tariffLauncher?.unregister()
        fourthResultLauncher?.unregister()
        fifthResultLauncher?.unregister()
        sixthResultLauncher?.unregister()
        fileLauncher?.unregister()
    }

    /**
     * The scroll listener is removed here to pair with onResume. Unless loading, the comment text
     * and the other phone are handed to the presenter in a coroutine, with the comment going to
     * awaitAddressJob.
     */
    override fun onPause() {
        super.onPause()
        binding.scrollView.viewTreeObserver.removeOnScrollChangedListener(scrollChangedListener)
        if (orderPresenter.loadingLive.value != true) {
            launch {
                orderPresenter
                    .apply {
                        awaitAddressJob(binding.comment.text?.toString())
                        setOtherPhone(binding.otherPhone.phone)
                    }
            }
        }
    }

    /**
     * Every resume adds the scroll listener again and reloads the order for the current context.
     */
    override fun onResume() {
        super.onResume()
        binding.scrollView.viewTreeObserver.apply {
            addOnScrollChangedListener(scrollChangedListener)
        }
        launch {
            orderPresenter
                .loadOrderForContext(requireContext())
        }
    }

    /**
     * Helpers that take the fragment as an argument; as a companion object they can reach its
     * private members.
     */
    companion object {
        private fun applyLayoutInsets(fragment: OrderServiceFragment) {
            val layout = fragment.binding.contentContainer
            fragment.animateTransition(layout)
        }

        private fun handleServicesChanged(
            fragment: OrderServiceFragment,
            value: Pair<List<RouteAdapterItem>, RouteAdapterOptions>
        ) {
            val adapter = fragment.routeAdapter
            // A transition starts when there is no adapter yet, or when whether the new list has
            // any visible item differs from the adapter. Example: going from no visible stops to
            // one animates, but going from two to three does not.
            if (adapter == null || adapter.hasVisibleItems() != value.first.any { it.isVisible }) {
                fragment.animateTransition(fragment.binding.contentContainer)
            }
            // Analytics receives every item's pointData, visible or not.
            val list = value.first.map { it.routePoint.pointData }
            fragment.analytics.updateRoute(list, null, "OrderServiceFragment")
            fragment.routeAdapter?.updateItems(value.first, value.second)
        }

        private fun handleStateValue(fragment: OrderServiceFragment, value: ButtonFlags) {
            fragment.showWarning(value)
            fragment.bindFooterLayoutListener()
        }

        /**
         * Same as applyLayoutInsets, used for the 'to' panel's layout changes.
         */
        private fun refreshLayoutInsets(fragment: OrderServiceFragment) {
            val layout = fragment.binding.contentContainer
            fragment.animateTransition(layout)
        }

        private fun setSwipeEnabled(fragment: OrderServiceFragment, enabled: Boolean) {
            // The flag is inverted: enabling swipe disables the back callback, and disabling it
            // enables the callback.
            fragment.onBackPressedCallback.isEnabled = !enabled
        }

        private fun handleBackPressed(fragment: OrderServiceFragment, view: View) {
            // When the fragment is detached, the tap is ignored.
            val activity = fragment.activity
            if (activity != null) {
                val onBackPressedDispatcher = activity.onBackPressedDispatcher
                onBackPressedDispatcher?.onBackPressed()
            }
        }

        // Fades in the shadow over the first scroll distance of the panel
        private fun updateToolbarAlpha(fragment: OrderServiceFragment) {
            // Alpha is scrollY divided by the range, capped at 1. Example: a 48 px range with
            // scrollY 12 gives 0.25, and 48 or more gives 1. While loadingLive is true the value
            // goes to a ToolbarHost's progress and the shadow is left alone; otherwise the shadow
            // shows for any nonzero scroll.
            val dimension = fragment.requireContext().resources.getDimension(DimenRes.scrollShadowRange)
            val alpha: Float = if (fragment.binding.scrollView.scrollY < dimension) {
                fragment.binding.scrollView.scrollY / dimension
            } else {
                1.0F
            }
            val isLoading = fragment.orderPresenter.loadingLive.value as Boolean?
            if (isLoading == true) {
                val hostActivity = fragment.requireActivity()
                val toolbarHost = hostActivity as? ToolbarHost
                if (toolbarHost != null) {
                    toolbarHost.setToolbarProgress(alpha)
                }
                return
            }
            fragment.setShadowVisible(fragment.binding.scrollView.scrollY != 0, alpha)
        }

        private fun handleAddressResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // -1 is Activity.RESULT_OK. The result is handled only once the fragment is started;
            // any other code logs a dismiss.
            if (result.resultCode == -1) {
                fragment.runWhenStarted {
                    handleAddressPickResult(result, fragment)
                }
            } else {
                fragment.serviceAnalytics.onDismiss()
            }
        }

        private fun handleAddressPickResult(
            result: ActivityResult,
            fragment: OrderServiceFragment
        ) {
            // An 'address' extra with a 'point' index of 0 or more is chosen first. Otherwise a
            // 'service_point' extra is used, with point possibly -1. With neither, a dismiss is
            // logged.
            val intent = result.data
            val address: RouteAddress? = if (intent != null) IntentCompat.getParcelableExtra(
                intent,
                "address",
                RouteAddress::class.java
            ) else null
            val servicePoint: ServiceRoutePoint? = if (intent != null) IntentCompat.getParcelableExtra(
                intent,
                "service_point",
                ServiceRoutePoint::class.java
            ) else null
            val intExtra = if (intent != null) intent.getIntExtra("point", -1) else -1
            if (intExtra > -1 && address != null) {
                fragment.launch { OnAttachServicesCoroutine(fragment, intExtra, address) }
            } else if (servicePoint != null) {
                fragment.launch { OnAttachOrderCoroutine(fragment, intExtra, servicePoint) }
            } else {
                fragment.serviceAnalytics.onDismiss()
            }
        }

        private fun handlePickResult(fragment: OrderServiceFragment, result: ActivityResult) {
            // Only RESULT_OK results are used, and only once the fragment is started.
            if (result.resultCode == -1) {
                fragment.runWhenStarted {
                    reloadAfterResult(fragment, result)
                }
            }
        }

        private fun reloadAfterResult(fragment: OrderServiceFragment, result: ActivityResult) {
            fragment.launch { OnActivityResultCoroutine2(fragment, result) }
        }

        private fun setDebugOrderText(fragment: OrderServiceFragment, view: View) {
            fragment.binding.comment.setText("!mobiledev!! Тестовый заказ!")
        }

        private fun handleLaunchResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == -1) {
                fragment.launch { OnAttachInitFlow(fragment) }
            }
        }

        /**
         * Picks a phone number through ACTION_PICK on the phone contacts type. A null launcher
         * does nothing, and any exception while launching shows the pick-contact error snack.
         */
        private fun openPhonePicker(fragment: OrderServiceFragment, view: View) {

            try {
                val launcher = fragment.fourthResultLauncher
                if (launcher != null) {
                    val intent = Intent("android.intent.action.PICK")
                    intent.type = "vnd.android.cursor.dir/phone_v2"
                    launcher.launch(intent)
                }
            } catch (e: Throwable) {
                fragment.makeSnackbar {
                    showErrorSnackbar(fragment, it)
                }
            }
        }

        private fun handleFourthResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == -1) {
                val intent = result.data
                if (intent != null) {

                    val context = fragment.requireContext()
                    // Only the pair's first element, the phone, is used, and a null pair puts null
                    // into the field.
                    val pair = AppUtils.getContactFromIntent(context, intent)
                    val phone = pair?.first
                    fragment.binding.otherPhone.setText(phone)
                }
            }
        }

        private fun showResultSnack(result: ActivityResult, builder: SnackDatasetBuilder) {
            val intent = result.data
            // The message comes from the result's 'message' extra and is null when absent;
            // duration 0 is Snackbar.LENGTH_LONG.
            builder.setMessage(intent?.getStringExtra("message"))
            builder.setDuration(0)
        }

        private fun showErrorSnackbar(fragment: OrderServiceFragment, builder: SnackDatasetBuilder) {
            builder.setMessage(fragment.localizedContext().getString(strings.StringRes.pickContactError))
        }

        private fun handleFifthResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == -1) {
                fragment.launch { OnAttachRefreshCoroutine(fragment) }
            }
        }

        private fun handleIdentityResult(fragment: OrderServiceFragment, result: ActivityResult) {
            if (result.resultCode == -1) {
                // A RESULT_OK result shows the message returned by the identity or CPF screen.
                fragment.makeSnackbar {
                    showResultSnack(result, it)
                }
            } else {
                fragment.launch { OnAttachHideAllCoroutine(fragment) }
            }
        }

        private fun handleAuthResult(fragment: OrderServiceFragment, result: ActivityResult) {
            val parser = ExtraResultParser
            val intent = result.data
            // Any result other than NavigationResult.BackPressed takes the first branch; a back
            // press restarts the presenter's address job.
            if (parser.parseResult(intent?.extras) != NavigationResult.BackPressed) {
                fragment.launch { OnAttachHideCoroutine(fragment) }
            } else {
                fragment.orderPresenter.initAddressJob(fragment.requireContext())
            }
        }

        private fun onRouteClicked(fragment: OrderServiceFragment, view: View) {
            fragment.launch { fragment.DeliveryCallbackCoroutine() }
        }

        private fun onOrderClicked(fragment: OrderServiceFragment, view: View) {
            fragment.launch { fragment.PaymentSheetCoroutine() }
        }

        /**
         * Each state is logged first, and the when runs the first branch whose type matches. A
         * state of any other type is only logged. NoBrariTix opens the meet point panel for point
         * 0.
         */
        private fun dispatchEvent(fragment: OrderServiceFragment, event: PanelState) {
            fragment.analytics.showOrderCheckResult(event)
            when {
                event is PanelState.ContextTextItem -> fragment.showContextSnack(value = event)
                event is PanelState.TypeCountryCurrency -> fragment.handlePaymentRequest(value = event)
                event is PanelState.ContextTextAction -> fragment.showWarningSnack(value = event)
                event is PanelState.ErrorDialogState -> fragment.showErrorDialog(value = event)
                event is PanelState.ContextTextHint -> fragment.showDialogEvent(value = event)
                event is PanelState.OptionsList -> fragment.showServicesDialog(state = event)
                event is PanelState.SelectParcelDeliveryTariff -> fragment.showOrderErrorDialog()
                event is PanelState.Message -> fragment.showOrderError(event)
                event is PanelState.NoBrariTix -> fragment.showRoutePointCommentPanel(0)
            }
        }

        private fun onScreenState(
            fragment: OrderServiceFragment,
            orderScreenState: OrderScreenState,
        ) {
            fragment.handleState(state = orderScreenState)
        }

        /**
         * Runs 500 ms after showTariffs and returns early if the view is gone, the list is not
         * VISIBLE or no category is selected (a negative index).
         */
        private fun scrollTariffsToSelected(fragment: OrderServiceFragment) {
            if (!fragment.isViewAvailable()) {
                return
            }
            if (fragment.binding.rvCategories.visibility != View.VISIBLE) {
                return
            }
            val selected: Int? =
                fragment.categoriesAdapter?.selectedCategoryIndex?.takeIf { value -> value >= 0 }
            if (selected == null) {
                return
            }
            fragment.binding.rvCategories.smoothScrollToPosition(selected)
        }

        private fun showCancelDialog(
            fragment: OrderServiceFragment,
            alertDialog: DefaultDialogBuilder,
        ) {
            alertDialog.message = fragment.stringManager
                .getString(StringRes.MESSAGE_DIALOG)
            alertDialog.configureButtons {
                buildRetryDialog(fragment, this)
            }
        }

        private fun buildRetryDialog(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            // The 'no' button records a cancel and stops the presenter; the default 'yes' button
            // scrolls to the parcel list.
            buttons.style = AlertDialogButtons.ButtonLayout.GridLayout
            buttons.addButton(
                text = fragment.stringManager
                    .getString(StringRes.no),
                onClick = {
                    stopOrderTracking(fragment)
                },
            )
            buttons.addDefaultButton(
                text = fragment.stringManager
                    .getString(StringRes.yes),
                onClick = {
                    fragment.scrollToBottom()
                },
            )
        }

        /**
         * Carriers counterpart of scrollTariffsToSelected, with the same three early returns.
         */
        private fun scrollCategoriesToSelected(fragment: OrderServiceFragment) {
            if (!fragment.isViewAvailable()) {
                return
            }
            if (fragment.binding.rvCategories.visibility != View.VISIBLE) {
                return
            }
            val selected: Int? =
                fragment.alertHelper?.indexOfSelectedTariff()?.takeIf { value -> value >= 0 }
            if (selected == null) {
                return
            }
            fragment.binding.rvCategories.smoothScrollToPosition(selected)
        }

        /**
         * Shown when the presenter asks to confirm a change of the from point, unless the activity
         * is missing or finishing; the message is inserted into the formatted warning text.
         */
        private fun showSelectionDialog(fragment: OrderServiceFragment, message: String) {
            val context = fragment.activity
            if (context == null || context.isFinishing) {
                return
            }
            fragment.analytics.trackDialogShown()
            val dialog = alertDialog {
                buildInfoDialog(fragment, message, this)
            }
            val fragmentManager = fragment.childFragmentManager
            dialog.commitDialog(fragmentManager, "FRAGMENT_DIALOG_TAG")
        }

        private fun buildInfoDialog(
            fragment: OrderServiceFragment,
            message: String,
            alertDialog: DefaultDialogBuilder,
        ) {
            alertDialog.title = fragment.stringManager
                .getString(StringRes.warningTitle)
            alertDialog.message = fragment.stringManager
                .getFormattedString(StringRes.warningMessage, message)
            alertDialog.configureContent {
                buildOptionsMenu(fragment, this)
            }
            alertDialog.configureButtons {
                buildRetryButtons(fragment, this)
            }
        }

        private fun buildOptionsMenu(fragment: OrderServiceFragment, options: DialogOptions) {
            // The dialog cannot be cancelled by back or an outside tap. A cancel records a
            // quiet order cancellation: no confirmation, not from a dialog.
            options.setCancelable(cancelable = false)
            options.setOnCancel(
                onCancel = {
                    cancelOrderQuiet(
                        fragment = fragment,
                    )
                },
            )
        }

        private fun cancelOrderQuiet(fragment: OrderServiceFragment) {
            fragment.analytics.setDialogButtons(btnYes = false, btnNo = false)
        }

        /**
         * 'Continue' launches TaxiServiceLoadCoroutine, while the default 'cancel' logs a
         * cancellation with btnNo set to true.
         */
        private fun buildRetryButtons(
            fragment: OrderServiceFragment,
            buttons: DialogButtonsBuilder,
        ) {
            buttons.addButton(
                text = fragment.stringManager
                    .getString(StringRes.continueAction),
                onClick = {
                    startOrderFlow(fragment)
                },
            )
            buttons.addDefaultButton(
                text = fragment.stringManager
                    .getString(StringRes.cancelAction),
                onClick = {
                    cancelOrderWithConfirm(fragment)
                },
            )
        }

        private fun startOrderFlow(fragment: OrderServiceFragment) {
            fragment.launch {
                TaxiServiceLoadCoroutine(fragment)(this)
            }
        }

        private fun cancelOrderWithConfirm(fragment: OrderServiceFragment) {
            fragment.analytics.setDialogButtons(btnYes = false, btnNo = true)
        }

        /**
         * Also reached from the 'no' button of the delivery type dialog: logs the cancel action,
         * then calls the presenter's onStop with the view lifecycle owner.
         */
        private fun stopOrderTracking(fragment: OrderServiceFragment) {
            fragment.defaultDialogAnalytics.onDialogAction(
                ScreenEvent.DeliveryTypeSelection.DeliveryTypeSelectionOption.DeliveryTypeSelectionCancel,
            )
            fragment.orderPresenter.onStop(owner = fragment.viewLifecycleOwner)
        }
    }
}
