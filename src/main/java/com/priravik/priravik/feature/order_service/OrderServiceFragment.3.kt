package com.priravik.priravik.feature.order_service

import addresses.AddressAdapter
import app.analytics.TripScreenView
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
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
import app.binding.OrderServiceBinding
import extensions.dpToPxInt
import extensions.onFlingDirection
import extensions.setClickListenerDebounced
import extensions.setPaddingBottom
import extensions.setToolbarNavigationIcon
import extensions.setVisibilityState
import extensions.show
import extensions.showShimmerPlaceholder
import features.Feature
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import launchers.ActivityLauncher
import app.ui2.DebouncedClickListener
import location.LocationCenterListener
import resources.StringRes
import route.RouteAdapter
import elmeren.ParcelDeliveryTariffAdapter

/**
 * Order screen that connects the order form views to the presenter and view models and reports
 * user actions to analytics.
 */
class OrderServiceFragment : BaseOrderServiceFragment(), LocationCenterListener {

    private lateinit var binding: OrderServiceBinding

    private var firstResultLauncher: ActivityLauncher<Intent>? = null
    private var fourthResultLauncher: ActivityLauncher<Intent>? = null

    private var fileLauncher: ActivityLauncher<Intent>? = null

    private var presenter: RouteAdapter? = null

    lateinit var analytics: TripScreenView

    private val addressAdapter = AddressAdapter {
    }

    private val categoriesAdapter2 = ParcelDeliveryTariffAdapter()

    private val scrollChangedListener = ViewTreeObserver.OnScrollChangedListener {
        updateToolbarElevation()
    }

    /**
     * Enabled from the start, so while it is registered, system back goes to onBackClicked.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            onBackClicked()
        }
    }

    companion object

    /**
     * Must run after the binding is set. Observers use the view lifecycle owner, so they are
     * dropped when the view is destroyed.
     */
    private fun setUpObservers() {
        // Computes the toolbar elevation once for the current scroll position, so it is right
        // before the user scrolls at all.
        scrollChangedListener.onScrollChanged()

        binding.c.l.setPreLayoutChangesListener {
            applyLayoutInsets()
        }
        binding.c.m.setPreLayoutChangesListener {
            refreshLayoutInsets()
        }

        orderPresenter.suggestedTextLive.observe(viewLifecycleOwner) {
            showSnackMessage(it)
        }
        // distinctUntilChanged keeps equal consecutive values from running the handler again. The
        // streams observed without it, such as calculateWarning, route points, payment method and
        // errors, call their handler on every emission.
        orderPresenter.pointIndexLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            updateCount(it)
        }
        orderPresenter.phoneLiveData.observe(viewLifecycleOwner) {
            updateTitle(it)
        }
        RoutePointsHelper.bindRoutePointViews(
                requireActivity(),
                getStringManager(),
                this,
                this,
                childFragmentManager,
                firstResultLauncher,
                binding.c.l,
                binding.c.m,
                routeViewModel = routeViewModel,
                actions = object : RoutePointsHelper.RoutePointActions {
                    override fun onSearchCancelled() {
                        searchAnalytics.onSearchCancelled()
                    }

                    override fun onPointSelected(index: Int) {
                        analytics.onPointSelected(index)
                    }

                    override fun onPointRemoved(index: Int) {
                        analytics.removePoint(index)
                    }

                    override fun onPanelToggled(fromPanel: Boolean) {
                        searchAnalytics.toggleDirection(fromPanel)
                    }

                    override fun openEditPointScreen(index: Int, source: String?) {
                        // The route points are mapped at call time, so analytics gets the points
                        // as they are when the edit screen opens.
                        analytics.setRoutePoints(orderPresenter.routeState.routePoints.map { it.pointData }, index, source)
                    }

                    override fun onReversePoints() {
                        analytics.onSwapPoints()
                    }

                    override fun onSwapPoints() {
                        analytics.onClearPoint()
                    }

                    override fun changePointComment(index: Int, comment: String) {
                        analytics.changePointComment(comment)
                    }

                    override fun onClearPoint() {
                        // Sends the current points, the selected index and this screen's name as
                        // the source.
                        analytics.setRoutePointsAndClear(
                                orderPresenter.routeState.routePoints.map { it.pointData },
                                orderPresenter.routeState.pointIndex,
                                "OrderServiceFragment"
                        )
                    }
                }
        )

        presenter = RoutePointsHelper.createNonRoutePointsAdapter(
                requireActivity(),
                getStringManager(),
                this,
                childFragmentManager,
                firstResultLauncher,
                binding.c.n,
                routeViewModel,
                object : RoutePointsHelper.RoutePointActions {
                    override fun onAddPoint() {
                        analytics.onAddPoint()
                    }

                    override fun onPanelToggled(fromPanel: Boolean) {
                        serviceAnalytics.toggleDirection(fromPanel)
                    }

                    override fun openEditPointScreen(index: Int, source: String?) {
                        analytics.setRoutePoints(orderPresenter.routeState.routePoints.map { it.pointData }, index, source)
                    }
                })

        orderPresenter.loadingLive.observe(viewLifecycleOwner) {
            setProgressVisible(it)
        }

        sheetViewModel.sheetState.distinctUntilChanged().observe(viewLifecycleOwner) {
            showBottomSheet(it)
        }

        noticeViewModel.notice.distinctUntilChanged().observe(viewLifecycleOwner) {
            showNotice(it)
        }

        orderPresenter.loadingLive.observe(viewLifecycleOwner) {
            setFooterVisibleState(it)
        }

        // Observes the view lifecycle, so every view event goes to the tracker and the presenter,
        // and the observer ends with the view.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            eventTracker.onLifecycleEvent(event)
            orderPresenter.onNewLifecycleEvent(requireContext(), event)
        })

        // Keep the scrollable content clear of the footer once its size is known
        if (binding.b.k.isLaidOut && !binding.b.k.isLayoutRequested) {
            // Sizes are only valid once the footer has been laid out and has no layout pending, so
            // only then is the padding applied at once.
            binding.b.k.run {
                // Bottom padding is the footer's measured height plus its vertical margins and
                // padding. Example: height 120, margins 8 and 16, padding 4 and 4 gives 152.
                // Layout params that are not MarginLayoutParams count as zero margin.
                binding.c.b.setPaddingBottom(measuredHeight + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + paddingTop + paddingBottom)
            }
        } else {
            // Otherwise the padding waits for the footer's next layout. Later size changes of the
            // footer do not update it.
            binding.b.k.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so the padding is set only once.
                    v.removeOnLayoutChangeListener(this)
                    binding.b.k.run {
                        binding.c.b.setPaddingBottom(measuredHeight + ((layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + paddingTop + paddingBottom)
                    }
                }
            })
        }
        binding.e.c.setToolbarNavigationIcon(requireContext())
        binding.e.c.setNavigationContentDescription(StringRes.navigateBack)
        binding.e.c.setNavigationOnClickListener {
            onRetryClicked()
        }

        orderPresenter.routeItemsLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onRouteClicked(it)
        }

        // One listener is shared by both option lists, so a choice from either is reported and
        // selected the same way.
        val optionChangedListener = object : OptionsListView.OptionChangedListener {
            override fun onOptionChanged(option: Option) {
                serviceAnalytics.onOptionSelected(option)
                orderPresenter.selectOption(option)
            }
        }
        binding.c.i.setOptionChangedListener(optionChangedListener)
        binding.c.h.setOptionChangedListener(optionChangedListener)

        // The name reaches onOtherNameChanged through the delayed listener with 1000 ms. The
        // watcher below sees every edit.
        binding.c.j.c.addTextChangedListener(DelayedTextChangeListener(1000L, null) { onOtherNameChanged(it) })
        binding.c.j.c.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // A null Editable is reported as an empty string.
                optionTracker.onTextEntered(p0?.toString().orEmpty())
            }
        })

        binding.c.j.d.addTextChangedListener(DelayedTextChangeListener(1000L, null) { onOtherPhoneChanged(it) })
        binding.c.j.d.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Every keystroke is passed to the analytics query, unlike the delayed change
                // handler above.
                otherPhoneAnalytics.applyQuery(p0?.toString().orEmpty())
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        binding.c.j.d.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                otherPhoneAnalytics.open()
            } else {
                otherPhoneAnalytics.close()
            }
        }

        binding.c.j.b.setVisibilityState(
                getDebugManager().getOption(Feature.OtherPhoneContacts) ?: false
        )
        binding.c.j.b.setOnClickListener {
            showPhoneChoiceBottomSheet()
        }

        binding.c.j.h.show()

        binding.c.j.h.setEndIconOnClickListener {
            onOtherPhoneEndIconClicked()
        }

        binding.c.p.adapter = addressAdapter
        binding.c.p.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.c.p.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))
        binding.c.p.addItemDecoration(SpaceItemDecoration(requireContext().dpToPxInt(16), Gravity.END))
        binding.c.p.onFlingDirection { start ->
            onQuickAddressesScrolled(start)
        }
        binding.c.q.root.fillWithPlaceholders(7, 3, binding.c.q.b)
        binding.c.q.b.orientation = LinearLayout.HORIZONTAL

        // Taps within the 1000 ms window are filtered by the listener. The order is submitted in a
        // coroutine on the fragment's scope.
        binding.b.g.setButtonClickListener(object : DebouncedClickListener(1000L) {
            override fun handleClick(view: View) {
                this@OrderServiceFragment.launch {
                    submitOrder()
                }
            }
        })

        binding.b.b.setClickListenerDebounced { onOrderClicked() }
        binding.b.c.showShimmerPlaceholder(requireContext())
        binding.b.f.showShimmerPlaceholder(requireContext())
        binding.b.e.setClickListenerDebounced {
            onPaymentClick()
        }
        binding.b.h.setClickListenerDebounced {
            onTimeClick()
        }

        // A pool size of zero for view type 0 means tariff items of that type are never reused
        // from the pool and are created again each time.
        binding.b.m.recycledViewPool.setMaxRecycledViews(0, 0)
        binding.b.m.setupTariffsList()
        binding.b.m.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        binding.b.m.addItemDecoration(PaddingItemDecoration(1, requireContext().dpToPxInt(16), requireContext().dpToPxInt(16)))

        binding.b.n.root.fillWithPlaceholders(3, 5, binding.b.n.b)
        binding.b.n.b.orientation = LinearLayout.HORIZONTAL

        binding.b.o.setText(StringRes.rentCarAgreement)
        binding.b.d.isPriceVisible = false
        binding.b.d.setCallbacks(object : PriceTextAccentButton.Callbacks {

            override fun onFirstClicked() {
                analytics.onFirstClicked()
                // Nothing opens when there is no calculation result yet, when the price section is
                // already shown, or when there are no price details to list.
                val dataset = orderPresenter.calculateWarning.value ?: return
                if (binding.b.d.isPriceSectionShown || dataset.priceDetails.isEmpty()) {
                    return
                }
                PriceDetailsPanel.newInstance(
                        this@OrderServiceFragment::onPriceDetailsAction,
                        getString(StringRes.priceDetails),
                        analytics.priceDetailsTitle
                ).show(childFragmentManager, "price_details")
            }

            override fun onSecondClicked() {
                analytics.onSecondClicked()
                // A null authorization value counts as not authorized and leads to onAuth.
                if (orderPresenter.isAuthorized.value ?: false) {
                    analytics.onOrderClickedSecond()
                    handleCalculateResponse()
                } else {
                    onAuth()
                }
            }
        })

        // With no movement method, link spans in the text do not take the tap, so it reaches the
        // debounced click listener below.
        binding.b.o.movementMethod = null
        binding.b.o.setClickListenerDebounced { onRentCarAgreementClick() }

        cache.rentCarAgreement.observe(viewLifecycleOwner, ::showRentCarAgreement)

        orderPresenter.suggestedPointLive.observe(viewLifecycleOwner) {
            onRouteChanged(it)
        }
        orderHelper.categoriesVisibleLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onCategoriesVisible(it)
        }
        orderPresenter.tariffIndexLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onTariffIndex(it)
        }
        orderHelper.calculationLoadingLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onCalculateLoading(it)
        }
        orderHelper.routePointLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onRoutePoint(it)
        }
        orderHelper.needPaymentLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onNeedPayment(it)
        }
        orderPresenter.isAuthorized.distinctUntilChanged().observe(viewLifecycleOwner) {
            onAuthorizedChanged(it)
        }
        orderPresenter.currentPointLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onCurrentPoint(it)
        }
        orderPresenter.tariffLoadingLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onTariffLoading(it)
        }
        orderPresenter.orderTitleLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onOrderTitle(it)
        }
        orderPresenter.selectedOptionLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onOption(it)
        }
        orderPresenter.orderLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onOrder(it)
        }
        orderPresenter.paymentEnabledLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onPaymentEnabled(it)
        }
        orderPresenter.paymentStateLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onPaymentState(it)
        }
        orderPresenter.otherPhoneLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onOtherPhone(it)
        }
        orderPresenter.paymentMethodLoadingLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onPaymentMethodLoading(it)
        }
        orderPresenter.calculateWarning.observe(viewLifecycleOwner) {
            onCalculateWarning(it)
        }
        orderPresenter.optionsLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onOptions(it)
        }
        orderPresenter.deniedOrderLive.distinctUntilChanged().observe(viewLifecycleOwner) {
            onDeniedOrder(it)
        }
        orderPresenter.routePointsLive.observe(viewLifecycleOwner) {
            onRoutePoints(it)
        }
        orderPresenter.paymentMethodLive.observe(viewLifecycleOwner) {
            onPaymentMethod(it)
        }
        orderPresenter.errorMessageLive.observe(viewLifecycleOwner) {
            showError(it)
        }
        profileViewModel.profileRequiredEvent.observe(viewLifecycleOwner) {
            onRequiredProfile(it)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // flowWithLifecycle stops collecting while the view is below STARTED and resumes
            // after. collectLatest cancels a still running handler when a newer event arrives.
            routeService.events.flowWithLifecycle(viewLifecycleOwner.lifecycle).collectLatest {
                onRouteServiceEvent(it)
            }
        }

        binding.c.o.setAdapter(categoriesAdapter2)
        requiredProfileViewModel.addressesVisible.observe(viewLifecycleOwner) {
            onAddressesVisible(it)
        }
        requiredProfileViewModel.categories.observe(viewLifecycleOwner) {
            onCategoriesList(it)
        }

        // Tied to the fragment's lifecycle, so the callback is only active while the fragment is
        // started and goes away when it is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, onBackPressedCallback)
    }
}
