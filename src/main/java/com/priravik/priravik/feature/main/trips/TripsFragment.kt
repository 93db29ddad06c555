/*
 * Shows the current user's trips in a pull-to-refresh list, or a footer panel with a button when
 * the user is not authorized. onCreateView inflates the binding, then initViews subscribes to four
 * view-model streams (authorization, loading, trips with a count, ids to remove), and
 * setViewsListeners wires the refresh gesture and footer button. Trip updates are started on
 * ON_START and stopped on ON_STOP. The adapter is built lazily on the first trips emission, and
 * its action listener sends clicks, menu actions and deletions to the view model, the hosting
 * activity or a confirmation dialog. Every method reads the shared binding, so none may run before
 * onCreateView assigns it.
 */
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
import com.priravik.priravik.feature.main.ScreenNavigator
import com.priravik.priravik.struct.ShortJointTrip
import com.priravik.priravik.struct.TabVisibility
import com.priravik.priravik.struct.TypedTripItem
import com.priravik.priravik.struct.TripType
import com.priravik.priravik.struct.iconRes
import app.dialog2.alertDialog
import app.text.rewriteDeepLink
import coil.request.ImageRequest
import com.priravik.priravik.ui.adapters.TripsAdapter
import app.binding.SwipeListBinding
import app.colors.ChatColors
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
import app.ui.hide
import app.ui.runOnLifecycleEvent
import app.ui.runWithStatusBarHeight
import app.ui.setTopMargin
import app.ui.setVisibilityState
import app.ui.show
import app.ui.showDialogInFragment

/**
 * [TripsFragment] shows a list of the trips of the current user.
 */
class TripsFragment : HiltTripsFragment() {

    /**
     * Assigned in onCreateView before initViews and setViewsListeners run; any earlier read throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: SwipeListBinding

    @Inject
    lateinit var analytics: RideNavigator
    @Inject
    lateinit var defaultDialogAnalytics: DialogAnalyticsListener

    /**
     * ownerProducer returning this scopes the view model to this fragment's own ViewModelStore
     * rather than the activity's.
     */
    private val viewModel by viewModels<TripsViewModel>(
        ownerProducer = { this }
    )

    /**
     * Runs only when the authorization value actually changes, because of distinctUntilChanged in
     * initViews. The two branches are mirror images: authorized shows the list and loads the
     * toolbar image, unauthorized shows the footer, loads the footer image and stops trip updates.
     * A null userName is passed on as an empty string through orEmpty.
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

    /**
     * A true value does not turn the swipe spinner on; it only shows the placeholder block and
     * makes the toolbar block transparent (alpha 0 keeps its layout space). Only a false value
     * clears the spinner.
     */
    private fun onRefreshingChanged(isRefreshing: Boolean) {
        if (!isRefreshing) {
            // Loading is over, stop the swipe refresh indicator.
            binding.tripsRefresh.isRefreshing = false
        }
        // Show/hide loading placeholder
        binding.stateBlock.root.setVisibilityState(isRefreshing)
        // Hide the toolbar block while loading
        binding.toolbarBlock.root.alpha = if (isRefreshing) 0f else 1f
    }

    /**
     * setupTripsList runs first so the adapter exists before the cast; if it still is not a
     * TripsAdapter the update is dropped.
     */
    private fun onTripsChanged(dataWithCount: Pair<List<TypedTripItem>, Int>) {
        setupTripsList()
        val adapter = binding.recyclerView.adapter as? TripsAdapter ?: return
        val trips = dataWithCount.first
        // Once itemCount is nonzero the second clause reduces to trips.isEmpty(), so this is true
        // when the adapter is empty or the new list is empty. Example: 0 items and 3 new trips
        // gives true; 5 items and 0 new trips gives true; 5 items and 4 new trips gives false.
        val toSoftUpdate = adapter.itemCount == 0 ||
                (adapter.itemCount != 0 && trips.isEmpty())
        // updateTrips is evaluated first, so the adapter always receives the new data; a false
        // result or a soft update then forces a full rebind.
        if (!adapter.updateTrips(trips, dataWithCount.second) || toSoftUpdate) {
            // Ignore item animations during update
            val itemAnimator = binding.recyclerView.itemAnimator
            // The animator is detached so the full rebind does not animate every item, and the
            // saved instance is restored on a later main-thread message.
            binding.recyclerView.itemAnimator = null

            adapter.notifyDataSetChanged()

            binding.recyclerView.post {
                // Stop ignoring item animations
                binding.recyclerView.itemAnimator = itemAnimator
            }
        }
        // If any trip is inactive the list is moved to the top, posted so the scroll happens after
        // the adapter change is handled.
        if (trips.firstOrNull { !it.isActive } != null) {
            binding.recyclerView.post { binding.recyclerView.scrollToPosition(0) }
        }
    }

    /**
     * Removes adapter items whose ids arrive from getDriverIds; does nothing if the adapter has
     * not been created yet.
     */
    private fun submitTrips(trips: List<Long>) {
        val adapter = binding.recyclerView.adapter as? TripsAdapter
        adapter?.removeByIds(trips)
    }

    // Start trips updates when the fragment is started
    private fun startTripsUpdates() {
        // Called on ON_START; passes false to updateTrips, as onAuth does, while the swipe gesture
        // passes true.
        viewModel.reloadTripsIfAuthorized()
        // Update trips
        viewModel.updateTrips(false)
    }

    // Stop trips updates when the fragment is stopped
    private fun stopTripsUpdates() {
        viewModel.stopTripsUpdates()
    }

    /**
     * The placeholder block is filled once here and stays hidden until onRefreshingChanged
     * receives true.
     */
    private fun setupLoadingPlaceholders() {
        // Inflate mocks as a placeholder for loading
        binding.stateBlock.root.inflateItems(
            0, 4,
            binding.stateBlock.container
        )
        // Do not show loading placeholder from start
        binding.stateBlock.root.setVisibilityState(false)
        // Set toolbar title
        binding.toolbarBlock.title.setText(StringRes.trips_title)
        // Both titles get the same text, since either the toolbar block or the footer block is
        // visible depending on authorization.
        binding.footerBlock.title.setText(StringRes.trips_title)
    }

    /**
     * The toolbar calls are skipped when the activity is not a ToolbarHost.
     */
    private fun setupWindowInsets() {
        // Make toolbar visible
        (requireActivity() as? ToolbarHost)?.apply {
            setToolbarVisible(true)
            setToolbarProgress(1f)
        }
        // Shift the content below the status bar
        context?.runWithStatusBarHeight(binding.root) { statusBarHeight ->
            val lp = binding.clRoot.layoutParams as? ViewGroup.MarginLayoutParams
            // Missing or non-margin layout params count as a margin of 0; the status bar height is
            // added to the existing margin, so 8 px plus a 24 px status bar gives 32 px.
            val existingTopMargin = lp?.topMargin ?: 0
            binding.clRoot.setTopMargin(existingTopMargin + statusBarHeight)
        }
    }

    /**
     * Setup trips list, should be called for each incoming list
     */
    private fun setupTripsList() {
        // The adapter null check makes this one-time setup even though it is called for every
        // incoming list.
        binding.recyclerView.apply {
            // Setup trips list UI only once
            if (adapter == null) {
                // Setup SwipeRefreshLayout
                binding.tripsRefresh.setColorSchemeResources(ChatColors.colorPrimary)

                layoutManager = LinearLayoutManager(context)
                setEmptyView(binding.toolbarBlock.root, true)
                (itemAnimator as? SimpleItemAnimator)?.apply {
                    // With change animations off, a changed item is rebound in place instead of
                    // cross-faded.
                    supportsChangeAnimations = false
                }
                // Setup adapter just once
                if (adapter == null) {
                    val context = requireContext()
                    val onActionListener = object : TripsAdapter.TripActionListener {
                        // The item argument is ignored; the result is the current user's location
                        // id, or null when there is no location.
                        override fun getTripIndex(item: TypedTripItem?): Int? =
                            getUserUseCase.getUser().location?.id

                        // Returns early when the fragment cannot show UI or the item is null.
                        // copyTrip may return no job, in which case nothing follows.
                        override fun onMenuAction(item: TypedTripItem?, repeat: Boolean) {
                            if (!isAliveForUi() || item == null) return
                            val copyJob = viewModel.copyTrip(
                                requireContext(),
                                item,
                                repeat
                            )
                            // The completion handler can run after the view is gone, so liveness
                            // is rechecked; only a successful copy (cause null) of a COMMON_TRIP
                            // item notifies the activity with its endTime and the repeat flag.
                            copyJob?.invokeOnCompletion { cause ->
                                if (isAliveForUi() && cause == null) {
                                    if (item.type == TripType.COMMON_TRIP) {
                                        (requireActivity() as? TripListener)?.onRepeatTrip(
                                            item.endTime,
                                            repeat
                                        )
                                    }
                                }
                            }
                        }

                        // Non-null items are tracked before dispatch by type. A COMMON_TRIP item
                        // that is not an OrderStatus makes the safe cast yield null, so nothing
                        // happens; otherwise the activity is told to flip that trip's active
                        // state.
                        override fun onTripClicked(item: TypedTripItem?) {
                            if (item != null) {
                                viewModel.trackTripOpened(item)
                            }
                            when (item?.type) {
                                TripType.COMMON_TRIP -> {
                                    kotlin.runCatching {
                                        item as? OrderStatus
                                    }.getOrNull()?.let { status ->
                                        (requireActivity() as? TripListener)?.onTripActiveChanged(
                                            status.id,
                                            !status.isActive
                                        )
                                    }
                                }
                                TripType.SHORT_JOINT_TRIP -> {
                                    kotlin.runCatching {
                                        item as? ShortJointTrip
                                    }.getOrNull()?.let { status ->
                                        val requireActiviy = requireActivity()
                                        // The deep link carries the item's endTime as its id
                                        // parameter and the scheme from the build configuration;
                                        // it is then rewritten for the app package before use.
                                        val urlStr = AppUtils.buildDeepLink(
                                            "openintercityorder",
                                            buildConfiguration.urlScheme,
                                            mapOf(
                                                "id" to status.endTime.toString()
                                            )
                                        )
                                        val deeplinkApp = buildConfiguration.packageName
                                        // The rewritten link is built twice, once for the log line
                                        // and once for the intent. Any exception from logging or
                                        // from startActivity, such as no app handling the URI, is
                                        // caught and logged instead of crashing.
                                        kotlin.runCatching {
                                            requireActiviy.logInfoTagged("Deeplink", "String: ${
                                                rewriteDeepLink(
                                                    urlStr,
                                                    deeplinkApp
                                                )}"
                                            )
                                            requireActiviy.startActivity(
                                                Intent(
                                                    Intent.ACTION_VIEW, Uri
                                                        .parse(
                                                            rewriteDeepLink(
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

                        // Analytics fire before the dialog appears. The dialog cannot be dismissed
                        // without a choice, and each button reports its own option.
                        override fun onDeleteTripFromHistory(item: TypedTripItem?) {
                            analytics.hideRide()
                            defaultDialogAnalytics.onDialogShown(ScreenEvent.DeleteOrderDialog)
                            showDialogInFragment(alertDialog {
                                message = stringManager.getString(StringRes.delete_trip_confirmation)
                                configureContent {
                                    setCancelable(false)
                                }
                                configureButtons {
                                    addButton(
                                        stringManager.getString(StringRes.no)
                                    ) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeleteOrderDialog.DeleteOrderDialogOption.DeleteOrderDialogNo
                                        )
                                    }
                                    addDefaultButton(
                                        stringManager.getString(StringRes.yes)
                                    ) {
                                        defaultDialogAnalytics.onDialogAction(
                                            ScreenEvent.DeleteOrderDialog.DeleteOrderDialogOption.DeleteOrderDialogYes
                                        )
                                        // A null item makes the yes button report analytics only,
                                        // without checking the trip or showing a snackbar.
                                        if (item != null) {
                                            launch {
                                                // The boolean from isTripCancellable alone picks the
                                                // message: true shows trip_deleted, false shows
                                                // error_occurred.
                                                val cancelSuccess = viewModel.isTripCancellable(
                                                    item
                                                )
                                                val messageId = if (cancelSuccess) {
                                                    StringRes.trip_deleted
                                                } else {
                                                    StringRes.error_occurred
                                                }
                                                showSnackbar {
                                                    setMessage(stringManager.getString(messageId))
                                                    setDuration(Snackbar.LENGTH_LONG)
                                                }
                                            }
                                        }
                                    }
                                }
                            })
                        }

                        // Only COMMON_TRIP items that really are OrderStatus instances reach
                        // onRideChanged; all other items are ignored.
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
                    // The adapter starts with an empty mutable list; the dark-mode flag is read
                    // once here, so later theme changes reach it only if a new adapter is built.
                    adapter = TripsAdapter(
                        stringManager,
                        onActionListener,
                        isDarkThemeUseCase.isDarkMode(),
                        context,
                        mutableListOf(),
                        -1
                    )
                }
            }
        }
    }

    /**
     * Test builds play a bundled loading animation instead of fetching an image. Otherwise a Coil
     * request uses the url as data and as both cache keys, is tied to the view tree's lifecycle
     * owner so it is cancelled when that lifecycle is destroyed, and shows the placeholder while
     * loading. A null url gives null cache keys.
     */
    private fun LottieAnimationView.loadImage(url: String?) {
        if (isTestBuild(buildConfiguration)) {
            setAnimation(LoadingAnimation.resId)
            show()
            playAnimation()
        } else {
            show()
            val loader = imageLoader
            val placeholder = TabVisibility.TabVisibilityHidden.iconRes
            val builder = ImageRequest.Builder(context)
            builder.data(url)
            builder.memoryCacheKey(url?.toString())
            builder.diskCacheKey(url?.toString())
            val request = builder.lifecycle(findViewTreeLifecycleOwner()).target(this)
            request.placeholder(placeholder)
            loader.enqueue(request.build())
        }
    }

    override val contentView: View get() = binding.tripsRefresh

    /**
     * Insets and placeholders are set up before the observers, so the first emissions find the
     * views ready. Observers use viewLifecycleOwner and are removed when the view is destroyed.
     */
    override fun initViews() {
        super.initViews()
        setupWindowInsets()
        setupLoadingPlaceholders()
        viewModel.getIsAuthorized()
            .distinctUntilChanged()
            .observe(viewLifecycleOwner, ::updateLoadingState)
        viewModel.getLoading().observe(viewLifecycleOwner, ::onRefreshingChanged)
        viewModel.getTripsWithCount().observe(viewLifecycleOwner, ::onTripsChanged)
        viewModel.getDriverIds().observe(viewLifecycleOwner, ::submitTrips)
    }

    /**
     * The footer button ignores the section index and always opens "history"; the hosting activity
     * must implement ScreenNavigator, as the cast is not optional.
     */
    override fun setViewsListeners() {
        super.setViewsListeners()
        binding.tripsRefresh.setOnRefreshListener {
            viewModel.updateTrips(true)
        }
        binding.footerBlock.button.setCallbacks(object : TextAccentButton.OnSectionClickListener {
            override fun onSectionClick(index: Int) {
                (activity as ScreenNavigator).navigateToScreen("history")
            }
        })
    }

    /**
     * After authentication the trips are refreshed with the same false flag as a normal start.
     */
    override fun onAuth() {
        super.onAuth()
        viewModel.updateTrips(false)
    }

    /**
     * Every unhandled exception, including a null one, gives the same generic error snackbar; the
     * exception itself is not logged here.
     */
    override fun onUnhandledException(e: Exception?) {
        showSnackbar {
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
        // The binding is created before initViews and setViewsListeners because both read it
        // immediately.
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
