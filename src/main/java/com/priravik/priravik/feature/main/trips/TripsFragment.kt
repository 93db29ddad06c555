package com.priravik.priravik.feature.main.trips

import app.analytics.DialogAnalyticsListener
import app.analytics.RideNavigator
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import animations.LoadingAnimation
import app.applinks.AppUtils
import buildconfig.isTestBuild
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.priravik.feature.widget.TextAccentButton
import com.priravik.priravik.feature.main.MainCallbacks
import com.priravik.priravik.struct.ShortJointTrip as SharedIntercityOrder
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.placeholderRes
import com.priravik.priravik.ui.adapters.TripsAdapter
import app.binding.SwipeListBinding
import app.text.DeepLinkUtils
import design.ChatColors
import dialogs.defaultDialog
import app.dialog3.ScreenEvent
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.logging3.logInfoTagged
import app.logging3.logSevereError
import app.ride.model.OrderStatus
import resources.StringRes
import toolbar.ToolbarHost
import app.trips.TripListener
import app.trips.TripsViewModel
import ui.hide
import ui.runOnLifecycleEvent
import ui.runWithStatusBarHeight
import ui.setTopMargin
import ui.setVisibilityState
import ui.show
import ui.showDialogInFragment
import v3.h_2

/**
 * [TripsFragment] shows a list of the trips of the current user.
 */
class TripsFragment : HiltTripsFragment() {

    private lateinit var binding: SwipeListBinding

    @Inject
    lateinit var analytics: RideNavigator
    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * The view model is scoped to this fragment, not shared with the activity.
     */
    private val viewModel by viewModels<TripsViewModel>(
        ownerProducer = { this }
    )

    /**
     * The unauthorized branch stops trip updates. The authorized branch leaves starting them to
     * the ON_START handler and onAuth.
     */
    private fun updateLoadingState(isAuthorized: Boolean) {
        if (isAuthorized) {
            // Show recycler view with pull-to-refresh
            binding.tripsRefresh.show()
            // Hide footer view
            binding.footerBlock.root.hide()
            // Load toolbar image
            binding.toolbarBlock.image.loadImage(viewModel.userName.value.orEmpty())
        } else {
            // Hide recycler view
            binding.tripsRefresh.hide()
            // Show footer view
            binding.footerBlock.root.show()
            // Load footer image
            binding.footerBlock.image.loadImage(viewModel.userName.value.orEmpty())
            // Stop trips updates
            viewModel.stopTripsUpdates()
        }
    }

    private fun onRefreshingChanged(isRefreshing: Boolean) {
        // Only the off state is set here. SwipeRefreshLayout turns the indicator on itself when
        // the user pulls.
        if (!isRefreshing) {
            // Loading is over, stop the swipe refresh indicator.
            binding.tripsRefresh.isRefreshing = false
        }
        // Show/hide loading placeholder
        binding.stateBlock.root.setVisibilityState(isRefreshing)
        // Hide the toolbar block while loading
        binding.toolbarBlock.root.alpha = if (isRefreshing) 0f else 1f
    }

    private fun onTripsChanged(dataWithCount: Pair<List<TypedTripItem>, Int>) {
        // Runs on every emission but builds the adapter only once. If no TripsAdapter is set, the
        // cast below returns early.
        setupTripsList()
        val adapter = binding.recyclerView.adapter as? TripsAdapter ?: return
        val trips = dataWithCount.first
        // True when g() is 0, or when g() is nonzero and the new list is empty. When g() is 0 the
        // incoming list does not matter, so an empty adapter receiving 5 trips still takes the
        // path below.
        val toSoftUpdate = adapter.g() == 0 ||
                (adapter.g() != 0 && trips.isEmpty())
        // updateTrips is evaluated first, so it always receives the new list and count, even when
        // toSoftUpdate alone would force the m() path.
        if (!adapter.updateTrips(trips, dataWithCount.second) || toSoftUpdate) {
            // Ignore item animations during update
            val itemAnimator = binding.recyclerView.itemAnimator
            binding.recyclerView.itemAnimator = null

            adapter.m()

            binding.recyclerView.post {
                // Stop ignoring item animations
                binding.recyclerView.itemAnimator = itemAnimator
            }
        }
        // F1(0) is posted only while at least one trip is still open, so it runs after the adapter
        // changes above have been queued.
        if (trips.firstOrNull { !it.closed } != null) {
            binding.recyclerView.post { binding.recyclerView.F1(0) }
        }
    }

    /**
     * Trips whose ids appear in driverIds are removed from the adapter. This does nothing while no
     * adapter exists yet.
     */
    private fun submitTrips(trips: List<TypedTripItem>) {
        val adapter = binding.recyclerView.adapter as? TripsAdapter
        adapter?.removeByIds(trips)
    }

    // Start trips updates when the fragment is started
    private fun startTripsUpdates() {
        // Paired with the ON_START hook below. Reloads trips if authorized, then requests an
        // update.
        viewModel.reloadTripsIfAuthorized()
        // Update trips
        viewModel.updateTrips(false)
    }

    // Stop trips updates when the fragment is stopped
    private fun stopTripsUpdates() {
        viewModel.stopTripsUpdates()
    }

    private fun setupLoadingPlaceholders() {
        // Inflate mocks as a placeholder for loading
        binding.stateBlock.root.inflateItems(
            count = 4,
            into = binding.stateBlock.container
        )
        // Do not show loading placeholder from start
        binding.stateBlock.root.setVisibilityState(false)
        // Set toolbar title
        binding.toolbarBlock.title.setText(StringRes.trips_title)
        binding.footerBlock.title.setText(StringRes.trips_title)
    }

    private fun setupWindowInsets() {
        // Make toolbar visible
        (requireActivity() as? ToolbarHost)?.apply {
            setToolbarVisible(true)
            setToolbarAlpha(1f)
        }
        // Shift the content below the status bar
        context?.runWithStatusBarHeight(binding.root) { statusBarHeight ->
            val lp = binding.clRoot.layoutParams as? ViewGroup.MarginLayoutParams
            val existingTopMargin = lp?.topMargin ?: 0
            // The status bar height is added to the existing margin, so a margin of 8 px with a 24
            // px status bar becomes 32 px.
            binding.clRoot.setTopMargin(existingTopMargin + statusBarHeight)
        }
    }

    /**
     * Setup trips list, should be called for each incoming list
     */
    private fun setupTripsList() {
        binding.recyclerView.apply {
            // Setup trips list UI only once
            if (adapter == null) {
                // Setup SwipeRefreshLayout
                binding.tripsRefresh.setColorSchemeResources(ChatColors.colorPrimary)

                // This block runs only while no adapter is set, so the layout manager and colors
                // are configured once.
                layoutManager = LinearLayoutManager(context)
                setEmptyView(binding.toolbarBlock.root, true)
                (itemAnimator as? SimpleItemAnimator)?.apply {
                    // Changed items are rebound in place without the cross-fade animation.
                    supportsChangeAnimations = false
                }
                // Setup adapter just once
                if (adapter == null) {
                    val context = requireContext()
                    val onActionListener = object : TripsAdapter.TripActionListener {
                        override fun getTripIndex(item: TypedTripItem?): Int? =
                            userUseCase.userData.value?.placeId

                        override fun onMenuAction(item: TypedTripItem?, repeat: Boolean) {
                            // Checked before requireContext, which throws once the fragment is
                            // detached.
                            if (!isAliveForUi || item == null) return
                            val copyJob = viewModel.copyTrip(
                                requireContext(),
                                item,
                                repeat
                            )
                            // copyTrip may return null, and then nothing follows. The handler can
                            // run after the fragment is gone, so liveness is checked again. A null
                            // cause means the job completed normally, and only common trips are
                            // forwarded.
                            copyJob?.invokeOnCompletion { cause ->
                                if (isAliveForUi && cause == null) {
                                    if (item.type == TripType.COMMON_TRIP) {
                                        (requireActivity() as? TripListener)?.onRepeatTrip(
                                            item.id,
                                            repeat
                                        )
                                    }
                                }
                            }
                        }

                        override fun onTripClicked(item: TypedTripItem?) {
                            if (item != null) {
                                // Tracking happens for every non-null item, including types with
                                // no branch below.
                                viewModel.trackTripOpened(item)
                            }
                            when (item?.type) {
                                TripType.COMMON_TRIP -> {
                                    kotlin.runCatching {
                                        item as? OrderStatus
                                    }.getOrNull()?.let { status ->
                                        (requireActivity() as? TripListener)?.onTripActiveChanged(
                                            status.id,
                                            !status.closed
                                        )
                                    }
                                }
                                TripType.SHORT_JOINT_TRIP -> {
                                    kotlin.runCatching {
                                        item as? SharedIntercityOrder
                                    }.getOrNull()?.let { status ->
                                        val requireActiviy = requireActivity()
                                        // The link is rewritten with deeplinkHost before use. Any
                                        // failure while logging or starting the activity, such as
                                        // no app handling the intent, is logged instead of
                                        // crashing.
                                        val urlStr = AppUtils.buildDeepLink(
                                            "openintercityorder",
                                            buildConfiguration.deeplinkScheme,
                                            mapOf(
                                                "id" to status.id.toString()
                                            )
                                        )
                                        val deeplinkApp = buildConfiguration.deeplinkHost
                                        kotlin.runCatching {
                                            requireActiviy.logInfoTagged("Deeplink", "String: ${
                                                DeepLinkUtils.rewriteDeepLink(
                                                    urlStr,
                                                    deeplinkApp
                                                )}"
                                            )
                                            requireActiviy.startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW, Uri
                                                        .parse(
                                                            DeepLinkUtils.rewriteDeepLink(
                                                                urlStr,
                                                                deeplinkApp
                                                            )
                                                        )
                                                )
                                            )
                                        }.exceptionOrNull()?.let {
                                            requireActiviy.logSevereError(it)
                                        }
                                    }
                                }
                                else -> {}
                            }
                        }

                        override fun onDeleteTripFromHistory(item: TypedTripItem?) {
                            analytics.hideRide()
                            defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteOrderDialog)
                            showDialogInFragment(defaultDialog {
                                setMessage(stringManager.getString(StringRes.delete_trip_confirmation))
                                options {
                                    // Back press cannot dismiss the dialog, so every exit goes
                                    // through Yes or No and reports its action.
                                    setCancelable(false)
                                }
                                buttons {
                                    addButton(
                                        stringManager.getString(StringRes.no)
                                    ) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeleteOrderDialog.Action.No
                                        )
                                    }
                                    addDefaultButton(
                                        stringManager.getString(StringRes.yes)
                                    ) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeleteOrderDialog.Action.Yes
                                        )
                                        if (item != null) {
                                            launch {
                                                val cancelSuccess = viewModel.isTripCancellable(
                                                    item
                                                )
                                                // The snackbar text depends only on the boolean
                                                // returned by isTripCancellable.
                                                val messageId = if (cancelSuccess) {
                                                    StringRes.trip_deleted
                                                } else {
                                                    StringRes.error_occurred
                                                }
                                                showSnack {
                                                    setMessage(stringManager.getString(messageId))
                                                    setDuration(Snackbar.LENGTH_LONG)
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                        }

                        override fun onTripMenuOpened(item: TypedTripItem?) {
                            if (TripType.COMMON_TRIP == item?.type) {
                                kotlin.runCatching {
                                    item as? OrderStatus
                                }.getOrNull()?.let { status ->
                                    analytics.onRideChanged(
                                        status
                                    )
                                }
                            }
                        }
                    }
                    adapter = TripsAdapter(
                        stringManager,
                        onActionListener,
                        darkThemeUseCase.isDarkTheme(),
                        context,
                        mutableListOf(),
                        -1
                    )
                }
            }
        }
    }

    private fun LottieAnimationView.loadImage(url: String?) {
        // Test builds show the bundled loading animation, and no image request is made.
        if (isTestBuild(buildConfiguration)) {
            setAnimation(LoadingAnimation.resId)
            show()
            r()
        } else {
            show()
            val loader = imageLoader
            val placeholder = placeholderRes(TabVisibility.Hidden)
            val builder = h_2.a_2(context)
            builder.c(url)
            builder.e(url?.toString())
            builder.j(url?.toString())
            val request = builder.h(findViewTreeLifecycleOwner()).w(this)
            request.l(placeholder)
            loader.j(request.b())
        }
    }

    override fun getContentView(): View = binding.tripsRefresh

    override fun initViews() {
        super.initViews()
        setupWindowInsets()
        setupLoadingPlaceholders()
        // Repeated equal values are dropped, so images are not reloaded and updates are not
        // stopped again for the same state.
        viewModel.isAuthorized
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, ::updateLoadingState)
        viewModel.loading.observe(viewLifecycleOwner, ::onRefreshingChanged)
        viewModel.tripsWithCount.observe(viewLifecycleOwner, ::onTripsChanged)
        viewModel.driverIds.observe(viewLifecycleOwner, ::submitTrips)
    }

    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.tripsRefresh.setOnRefreshListener {
            // The pull gesture passes true. Every other caller here passes false.
            viewModel.updateTrips(true)
        }
        binding.footerBlock.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                (activity as MainCallbacks).navigateToScreen("history")
            }
        })
    }

    override fun onAuth() {
        super.onAuth()
        // Fetches trips once after authentication, without the pull-refresh flag.
        viewModel.updateTrips(false)
    }

    /**
     * Every error, including null, ends in the same long snackbar.
     */
    override fun restartIfNeeded(e: Exception?) {
        showSnack {
            setMessage(stringManager.getString(StringRes.error_occurred))
            setDuration(Snackbar.LENGTH_LONG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The binding must be assigned before initViews and setViewsListeners, because both read
        // it.
        binding = SwipeListBinding.inflate(inflater, container, false)
        initViews()
        setViewsListeners()

        // lifecycle
        runOnLifecycleEvent(Lifecycle.Event.ON_START) {
            startTripsUpdates()
        }
        runOnLifecycleEvent(Lifecycle.Event.ON_STOP) {
            stopTripsUpdates()
        }
        return binding.root
    }
}
