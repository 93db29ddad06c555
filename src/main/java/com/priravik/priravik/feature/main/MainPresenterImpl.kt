/*
 * Presenter for the main screen. It turns deep links, launch intents, login refreshes and in-app
 * update callbacks into blocks of type suspend (MainView) -> Unit, and passes them to
 * launchWhenViewReady in scope. The small nested action classes hold the data each block needs.
 * Those that call back into the presenter, for ride navigation and saving order links, receive it
 * as a constructor argument. Across calls it keeps the pickup point, the address-suggestion flag,
 * whether the update check has run, and the active-trip count from the last refresh.
 */
package com.priravik.priravik.feature.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.app.Activity
import android.content.Context
import app.convert.toModel
import app.data.local.OrderDeeplinkRepository
import app.data.local.OrderDraft
import app.data.local.TripDao
import app.trips2.OrderInteractor
import app.update.UpdateCallback
import app.update.UpdateManager
import app.user.GetUserUseCase
import app.profile4.GetProfileInfoUseCase
import auth.login.LoginSession
import app.place.RouteAddress
import com.priravik.priravik.feature.core.Presenter
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.OrderDeeplink
import com.priravik.priravik.struct.TypedTripItem
import kotlinx.coroutines.flow.FlowCollector
import push.PushMessage
import app.ride.RideFilters
import kotlinx.coroutines.launch

class MainPresenterImpl(
    val orderDeeplinkRepository: OrderDeeplinkRepository,
    private val getUserUseCase: GetUserUseCase,
    private val loginSession: LoginSession,
    private val tripDao: TripDao,
    private val orderInteractor: OrderInteractor,
    private val orderDraft: OrderDraft,
    private val updateManager: UpdateManager,
    private val getProfileInfoUseCase: GetProfileInfoUseCase
) : Presenter<MainView>(), MainPresenter {

    class MenuStateListenAction {
        /**
         * Emits one null push message and nothing more.
         */
        suspend operator fun invoke(collector: FlowCollector<PushMessage?>) {
            collector.emit(null)
        }
    }

    class NotifyActiveTripsAction(
        private val trips: List<TypedTripItem>
    ) {
        suspend fun run(view: MainView) {
            // Counts only the list it was given and changes no presenter state; refreshState
            // stores its own copy of the count.
            val count = RideFilters.countActiveRides(trips)
            view.showActiveTripsCount(count)
        }
    }

    class UpdateCanceledAction(private val error: Throwable): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateError(error)
        }
    }

    class UpdateAvailableAction : suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateAvailable()
        }
    }

    class UpdateDownloadedAction: suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.showUpdateDownloaded()
        }
    }

    class RideBundleAction(private val bundle: Bundle): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openRideFromBundle(bundle)
        }
    }

    class NavigationRideAction(
        private val bundle: Bundle,
        private val presenter: MainPresenterImpl
    ): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openTripsTab()
            // -1 marks a missing ride id. openTrip(42) opens the trips tab and then ride 42. A
            // bundle without the key only opens the tab.
            if (bundle.getLong("ride_id", -1L) != -1L) {
                // with(presenter) puts the presenter in scope as the receiver of this runWithView
                // call.
                with(presenter) { view.runWithView(RideBundleAction(bundle)) }
            }
        }
    }

    class SaveDeepLinkForOrderAction(
        private val uri: Uri?,
        private val intent: Intent?,
        private val presenter: MainPresenterImpl
    ): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            // Only three of the six ORDER_HOSTS stop suggestions; geo links and the other hosts
            // keep them.
            if (uri?.host == "order.rides.example" || uri?.host == "gmm1" || uri?.host == "order") {
                presenter.stopAddressSuggestions()
            }
            view.openOrderTab()
            // The link is stored as HandledState together with its intent, which is null when the
            // call comes from handleAction.
            presenter.orderDeeplinkRepository.set(
                OrderDeeplink(uri, intent, OrderDeeplink.DeeplinkState.HandledState)
            )
        }
    }

    class DeepLinkOpenAction(
        private val uri: Uri
    ): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            view.openMenuTab(uri)
        }
    }

    class DeepLinkTabsAction(
        private val uri: Uri
    ): suspend (MainView) -> Unit {
        override suspend fun invoke(view: MainView) {
            val tabId = uri.getQueryParameter("id")
            // A missing or unknown id matches no branch, so no tab opens.
            when (tabId) {
                "favorites" -> view.openFavoritesTab()
                "menu" -> view.openMenuTab()
                "order" -> view.openOrderTab()
                "trips" -> view.openTripsTab()
            }
        }
    }

    /**
     * Set by setPickupPoint and cleared by clearState.
     */
    private var pickupPoint: RouteAddress? = null

    /**
     * Nothing in this class sets it back to false once stopAddressSuggestions has run.
     */
    private var addressSuggestionsStopped = false

    /**
     * Guards startInAppUpdateChecking so the store is asked once unless the caller forces it.
     */
    private var updateChecked = false

    /**
     * Written by refreshState and read by hasActiveTrip. It stays 0 until the first refresh
     * finishes.
     */
    private var activeTripsCount = 0

    /** An order deep link carries its own addresses: no address suggestions are offered over them. */
    fun stopAddressSuggestions() {
        addressSuggestionsStopped = true
    }

    override suspend fun prepareAsync(context: Context) {}

    /** Whether the stored trips of the last refresh hold an open trip (as the trips badge counts them). */
    override fun hasActiveTrip(): Boolean = activeTripsCount > 0

    /**
     * Shows the rider's city (the button only where the login allows a change of city). With suggest,
     * a city the login suggests other than the rider's opens the cities screen, where the login asks
     * for that.
     */
    override fun updateCity(suggest: Boolean) {
        // User and login flags are read when the call is made, while the suggested city is read
        // later, inside the launched block. If location is null, any suggested city counts as
        // different and opens the cities screen.
        val location = getUserUseCase.getUser().location
        val flags = loginSession.userInfo
        launchWhenViewReady(scope) { view ->
            if (location != null) {
                view.showCityName(flags?.changeCity == true, location.name)
            }
            val suggested = loginSession.authData?.suggestedCity?.toModel()
            if (suggest && flags?.needShowDialogWithSuggestedCity == true && suggested != null && suggested.id != location?.id) {
                view.openCitiesActivity()
            }
        }
    }

    /** Loads the rider's profile from the server into the profile store the profile screens read. */
    override fun loadProfile() {
        // The use case result is not used here; it runs in scope.
        scope.launch { getProfileInfoUseCase() }
    }

    override fun bindActivity(activity: Activity) {
        // Throws ClassCastException if the activity does not implement MainView.
        attach(activity as MainView, activity)
    }

    override fun unbindActivity(activity: Activity) {}

    /** After a login: the city and the active-trips badge from the stored trips. */
    override fun refreshState() {
        updateCity()
        scope.launch {
            // A null result counts as an empty list, so the count becomes 0.
            val trips = tripDao.getTrips(null).orEmpty()
            // Stored before the view action so that hasActiveTrip reflects it even when no view is
            // attached.
            activeTripsCount = RideFilters.countActiveRides(trips)
            runWithView { view -> NotifyActiveTripsAction(trips).run(view) }
        }
    }

    override fun clearState() {
        pickupPoint = null
    }

    override fun onResume() {}

    override fun onStop() {}

    override fun openTrip(tripId: Long) {
        launchWhenViewReady(scope, NavigationRideAction(Bundle().apply { putLong("ride_id", tripId) }, this))
    }

    /** The actions that DeeplinkRouter sends to the main screen; false for any other. */
    override fun handleAction(action: String, uri: Uri): Boolean {
        // The else branch returns from handleAction itself, so nothing is launched and the caller
        // gets false.
        val block: suspend (MainView) -> Unit = when (action) {
            "tab" -> DeepLinkTabsAction(uri)
            "promo" -> { view: MainView -> view.openPromoTab(uri) }
            "tariff", "payment", "time" -> SaveDeepLinkForOrderAction(uri, null, this)
            "account", "addbankcard", "createwallet" -> DeepLinkOpenAction(uri)
            else -> return false
        }
        launchWhenViewReady(scope, block)
        return true
    }

    /** Asks the app store once a screen (again when forced, after an error) and shows what it answers. */
    override fun startInAppUpdateChecking(activity: Activity, force: Boolean) {
        // First call sets the flag and asks; a later call with force false returns here, and force
        // true asks again.
        if (updateChecked && !force) return
        updateChecked = true
        updateManager.requestUpdate(activity, object : UpdateCallback {
            override fun onUpdateAvailable() = launchWhenViewReady(scope, UpdateAvailableAction())
            override fun onUpdateDownloaded() = launchWhenViewReady(scope, UpdateDownloadedAction())
            // Both the ready and the downloaded callbacks show the downloaded state.
            override fun onUpdateReady() = launchWhenViewReady(scope, UpdateDownloadedAction())
            override fun onUpdateCanceled(throwable: Throwable?) =
                launchWhenViewReady(scope, UpdateCanceledAction(throwable ?: IllegalStateException("update canceled")))
        })
    }

    override fun onBackPressed() {}

    override fun canGoBack(): Boolean = false

    override fun handleDeepLink(deepLink: Uri?, intent: Intent?) {
        deepLink ?: return
        // Opaque URIs such as geo:0,0 are not hierarchical, and getQueryParameter throws on them,
        // so those links skip the action lookup.
        val action = if (deepLink.isHierarchical) deepLink.getQueryParameter("action") else null
        // An action that handleAction rejects falls through to the scheme and host check below.
        if (action != null && handleAction(action, deepLink)) {
            return
        }
        // For example, geo:0,0?q=x is saved as an order link, and so is an https link to one of
        // ORDER_HOSTS with no known action.
        if (deepLink.scheme == "geo" || deepLink.host in ORDER_HOSTS) {
            launchWhenViewReady(scope, SaveDeepLinkForOrderAction(deepLink, intent, this))
        }
    }

    override fun handleIntent(intent: Intent?) {
        val extras = intent?.extras
        // The ride navigation is launched first; the intent's data is then still handled as a deep
        // link, so both can run for one intent.
        if (extras != null && extras.containsKey("ride_id")) {
            launchWhenViewReady(scope, NavigationRideAction(extras, this))
        }
        handleDeepLink(intent?.data, intent)
    }

    override fun showMainScreen() {
        launchWhenViewReady(scope) { view -> view.openOrderTab() }
    }

    override fun setPickupPoint(point: RouteAddress?) {
        pickupPoint = point
    }

    override suspend fun applyRideOptions(
        tripId: Long,
        repeat: Boolean,
        options: ArrayList<Option>?,
        comment: String?,
        otherPhone: String?,
        deliveryInfo: DeliveryInfo?
    ) {
        // The trip goes into the order with what the ride options screen gave back over it.
        orderInteractor.repeatTrip(tripId, repeat, saveTariffs = false)
        options?.let { orderDraft.setOptions(it).join() }
        comment?.let { orderDraft.setComment(it).join() }
        otherPhone?.let { orderDraft.setPhone(it).join() }
        deliveryInfo?.let { orderDraft.setOrderInfo(it).join() }
        launchWhenViewReady(scope) { view -> view.openOrderTab() }
    }

    private companion object {
        /**
         * Hosts whose links handleDeepLink saves as order deep links.
         */
        val ORDER_HOSTS = setOf("order.rides.example", "gmm1", "order", "bonus.rides.example", "bonus-sea.cabs.example", "order.cabs.example")
    }
}
