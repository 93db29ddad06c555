package com.priravik.priravik.feature.main

import com.priravik.priravik.feature.cities.CitiesActivity
import android.content.Intent
import com.priravik.priravik.feature.login.LoginActivity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import app.map.di.ServiceHub
import app.ride.model.OrderStatus
import coil.request.ImageRequest
import app.analytics.MainTabNavigator
import app.favorites.FavoriteActionListener
import app.linkitems.LinkItem
import app.order.ui.OrderStateListener
import app.text.openDeepLink
import app.trips.TripListener
import app.trips2.TripsListener
import app.trips2.TripsRepository
import auth.login.IsAuthorizedUseCase
import com.priravik.feature.about.ui.AboutActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.feature.widget.PriravikProgressBar
import com.priravik.priravik.R
import com.priravik.priravik.feature.edittrip.EditTripActivity
import com.priravik.priravik.feature.feedback.FeedBackActivity
import com.priravik.priravik.feature.main.favorites.FavoritesFragment
import com.priravik.priravik.feature.main.menu.MenuFragment
import com.priravik.priravik.feature.notifications.NotificationsActivity
import com.priravik.priravik.feature.payments.account.PaymentAccountActivity
import com.priravik.priravik.feature.preferences.PreferencesActivity
import com.priravik.priravik.feature.profile.ProfileActivity
import com.priravik.priravik.feature.main.trips.TripsFragment
import com.priravik.priravik.feature.order.OrderPanelFragment
import com.priravik.priravik.feature.premium.PremiumProgramFragment
import com.priravik.priravik.feature.trip.TripActivity
import com.priravik.priravik.struct.OrderScreenState
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.launch
import settings.GetSettingsUseCase
import zalbenor.ZalbeNorListener

/**
 * The main screen: bottom tabs (order, trips, favourites, promo, menu), the city name and the
 * active-trips badge. The presenter drives it through MainView; deep links and ride extras of the
 * starting intent go to the presenter.
 */
open class MainActivityV2 : Hilt_MainActivity(), MainView, ScreenNavigator, FavoriteActionListener, ZalbeNorListener,
    OrderStateListener, PremiumProgramFragment.Callbacks, TripListener {

    lateinit var settingsUseCase: GetSettingsUseCase

    lateinit var mainActivityAnalytics: MainTabNavigator

    lateinit var mainPresenter: MainPresenter

    lateinit var tripsInteractor: TripsRepository

    lateinit var isAuthorizedUseCase: IsAuthorizedUseCase

    /** While the screen is started, each trips update sets the active-trips badge and may open the driver confirmation. */
    private val tripsListener = object : TripsListener {
        override fun onTripsLoaded(trips: List<TypedTripItem>?) {
            lifecycleScope.launch {
                trips?.let { MainPresenterImpl.NotifyActiveTripsAction(it).run(this@MainActivityV2) }
                tripsUpdateCoroutine(trips, this@MainActivityV2, isAuthorizedUseCase)
            }
        }
    }

    private lateinit var bottomNavigation: BottomNavigationView

    private lateinit var cityName: TextView

    /** The link the promo tab was opened with (a friend's code to activate), handed to its screen. */
    private var promoUri: Uri? = null

    fun mainPresenter(): MainPresenter = mainPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        bottomNavigation = findViewById(R.id.main_bottom_navigation)
        cityName = findViewById(R.id.main_city_name)
        // A tapped tab sends its button event, then its open event; a tap on the open tab only the former.
        bottomNavigation.setOnItemSelectedListener { item ->
            mainActivityAnalytics.trackTabOpen(item.itemId)
            mainActivityAnalytics.openTab(item.itemId)
            showTab(item.itemId)
            true
        }
        bottomNavigation.setOnItemReselectedListener { mainActivityAnalytics.trackTabOpen(it.itemId) }
        // The first tab (the order tab) is selected without a selection event: its screen is shown here.
        if (savedInstanceState == null) showTab(bottomNavigation.selectedItemId)
        mainPresenter.bindActivity(this)
        mainPresenter.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mainPresenter.handleIntent(intent)
    }

    override fun onStart() {
        super.onStart()
        tripsInteractor.addTripsUpdatesObserver(tripsListener)
    }

    override fun onResume() {
        super.onResume()
        mainPresenter.onResume()
        mainPresenter.startInAppUpdateChecking(this)
    }

    override fun onStop() {
        tripsInteractor.removeTripsUpdatesObserver(tripsListener)
        mainPresenter.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        mainPresenter.unbindActivity(this)
        super.onDestroy()
    }

    override fun onAuth() {
        mainPresenter.refreshState()
    }

    /** The tab's screen in the container (the order, trips, favourites, promo and menu tabs); tabs not hosted yet leave it empty. */
    private fun showTab(itemId: Int) {
        val current = supportFragmentManager.findFragmentById(R.id.main_container)
        val fragment = when (itemId) {
            R.id.tab_destinations -> OrderPanelFragment()
            R.id.tab_orders -> TripsFragment()
            R.id.tab_order_templates -> FavoritesFragment()
            // The promo programme as a tab: under the main screen's own bar, with no toolbar of its own.
            R.id.main_tab_promo -> PremiumProgramFragment.newInstance(true).apply { arguments?.putParcelable("extraUri", promoUri) }
            R.id.tab_menu -> MenuFragment()
            else -> null
        }
        val transaction = supportFragmentManager.beginTransaction()
        if (fragment != null) transaction.replace(R.id.main_container, fragment) else if (current != null) transaction.remove(current)
        transaction.commit()
    }

    /** The menu header opens the profile; the signed-out footers and header ("history", "templates", "menu") ask the rider to sign in. */
    override fun navigateToScreen(screen: String) {
        if (screen == "profile") ProfileActivity.start(this) else openLoginActivity(null)
    }

    /** A menu row opens its tab or screen. */
    override fun onPaymentMethodSelected(id: Int) {
        when (id) {
            R.id.tripsItem -> openTripsTab()
            R.id.promocodeItem -> openPromoTab(null)
            R.id.profileItem -> ProfileActivity.start(this)
            R.id.notificationsItem -> NotificationsActivity.start(this)
            R.id.aboutItem -> AboutActivity.start(this)
            R.id.paymentItem -> startActivity(PaymentAccountActivity.createOwnedPaymentIntent(this, true))
            R.id.preferencesItem -> startActivity(Intent(this, PreferencesActivity::class.java))
            R.id.supportItem -> FeedBackActivity.start(this)
        }
    }

    /** The menu's add-card row opens its web page itself. */
    override fun onAddCardClick() = Unit

    /** A server link item of the menu opens inside or outside the app, as it says. */
    override fun onMenuItemClicked(item: LinkItem) {
        openDeepLink(this, item.customUrl, packageName, item.isInside)
    }

    /** A favourite's edit button opens its edit screen. */
    override fun onFavoriteToggled(favoriteId: Long, favoriteType: Int) {
        startActivity(EditTripActivity.createFavoriteIntent(this, favoriteId))
    }

    /**
     * An order the order tab placed: the loader shows the login's mascot and the order's title (its status with the
     * driver's photo once a driver is set) for the state's delay, then its trip screen follows it.
     */
    override fun onStateChanged(state: OrderScreenState?) {
        val active = state as? OrderScreenState.ActiveOrderScreenState ?: return
        val orderId = active.order?.id ?: return
        val loader = ServiceHub.resolve(this).getLocationClient()
        loader.enqueue(ImageRequest.Builder(this).data(active.mascotImage?.url)
            .target(MascotImageCallback(loader, loader, this, active)).build())
        loader.enqueue(ImageRequest.Builder(this).data((active.trip as? OrderStatus)?.driverPhoto?.previewUrl)
            .target(MascotRideCallback(loader, loader, this, active, active.retryDelay, orderId)).build())
    }

    /** A trip tapped in the trips tab opens its trip screen. */
    override fun onTripActiveChanged(tripId: Long, isActive: Boolean) {
        startActivity(TripActivity.createIntent(this, tripId))
    }

    /** A repeated or return trip is in the order now: the order tab shows it. */
    override fun onRepeatTrip(tripId: Long, repeat: Boolean) = openOrderTab(null)

    /** A chosen favourite is in the order now: the order tab shows it. */
    override fun onFavoriteRemoved(favoriteId: Long) = openOrderTab(null)

    private fun selectTab(itemId: Int) {
        if (bottomNavigation.selectedItemId != itemId) {
            // Opened by the app, not tapped: only the open event is sent.
            mainActivityAnalytics.suppressTabTracking(itemId)
            bottomNavigation.selectedItemId = itemId
        }
    }

    override fun updateMenuState() {
        bottomNavigation.menu.findItem(R.id.tab_menu)?.isEnabled = true
    }

    override fun openTripsTab() = selectTab(R.id.tab_orders)

    override fun openOrderTab(doAfterStarted: (() -> Unit)?) {
        selectTab(R.id.tab_destinations)
        doAfterStarted?.invoke()
    }

    override fun openCitiesActivity(autoChangeCity: Boolean) {
        startActivity(Intent(this, CitiesActivity::class.java))
    }

    override fun showCityName(visible: Boolean, cityName: String) {
        this.cityName.text = cityName
        this.cityName.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun openLoginActivity(promoCode: String?) {
        startActivity(LoginActivity.createIntent(this, promoCode = promoCode))
    }

    override fun openPromoTab(uri: Uri?) {
        promoUri = uri
        if (bottomNavigation.selectedItemId == R.id.main_tab_promo) showTab(R.id.main_tab_promo) else selectTab(R.id.main_tab_promo)
    }

    /** Back on the promo tab leads to the order tab. */
    override fun onClose() = openOrderTab(null)

    override fun openMenuTab(uri: Uri?) = selectTab(R.id.tab_menu)

    override fun openRideFromBundle(extras: Bundle?) = selectTab(R.id.tab_orders)

    override fun openFavoritesTab() = selectTab(R.id.tab_order_templates)

    override fun setActiveTripsBadge(visible: Boolean, count: Int) {
        if (visible) {
            bottomNavigation.getOrCreateBadge(R.id.tab_orders).number = count
        } else {
            bottomNavigation.removeBadge(R.id.tab_orders)
        }
    }

    override fun showActiveTripsCount(count: Int) = setActiveTripsBadge(count > 0, count)

    override fun showUpdateError(t: Throwable?) {
        showSnackbar {
            setMessage(getString(R.string.main_update_error))
            setButton(getString(R.string.retry)) { inAppUpdateErrorResume(this@MainActivityV2) }
        }
    }

    override fun showUpdateAvailable() = showMessage(R.string.main_update_available)

    override fun showUpdateDownloaded() = showMessage(R.string.main_update_downloaded)

    private fun showMessage(resId: Int) {
        showSnackbar { setMessage(getString(resId)) }
    }

    override fun runAfterStart(action: () -> Unit) {
        lifecycleScope.launch { withStarted(action) }
    }

    /** Nothing reads the flag yet: the cities screen is opened as before. */
    private var autoChangeCity = false

    override fun setAutoChangeCity(positive: Boolean) {
        autoChangeCity = positive
    }

    companion object {
        /** The screen's loader, where the created order's mascot and title show. */
        fun progressBar(activity: MainActivityV2): PriravikProgressBar? = activity.getProgressBar()
            ?: (activity.findViewById<ViewStub>(R.id.main_progress_stub)?.inflate() as? PriravikProgressBar)?.also { activity.setProgressBar(it) }

        /** The created order's bar is done: the loader hides and the order's trip screen opens (with or without the driver's details). */
        fun openTripFromMascot(activity: MainActivityV2, tripId: Long, hasTripDetails: Boolean) {
            activity.hideLoader()
            activity.startActivity(TripActivity.createIntent(activity, tripId))
        }
    }
}
