/*
 * Builds a MainPresenterImpl by hand around real app pieces: the account preferences, an ApiImpl
 * on the app transport to a StandInBackend, an in-memory Room database behind the trips
 * repository, and an order interactor. Tariff and login repositories are empty, and the update
 * manager always reports an update. screenWith opens a Screen from MainActivityV2Test and binds a
 * fresh presenter to it. Each test then calls presenter methods and reads the city label, the
 * trips badge, hasActiveTrip, the update message or the order. Where a test uses signIn it calls
 * it before screenWith, and tearDown destroys the screens before closing the database and stopping
 * the backend.
 */
package com.priravik.priravik.feature.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.api2.ApiImpl
import app.auth3.AuthPreferences
import app.data.local.CommonRepository
import app.data.local.LocalDataSourceImpl
import app.data.local.OrderDeeplinkRepositoryImpl
import app.data.local.OrderRepositoryImpl
import app.data.local.TripsRepositoryImpl
import app.database.datasource.FavoriteLocalDataSourceImpl
import app.database.datasource.TariffLocalDataSourceImpl
import app.database.datasource.TripLocalDataSourceImpl
import app.di.providers.DatabaseDaos
import app.login4.Flags
import app.login4.LoginData
import app.ride.model.OrderStatus
import app.trips2.OrderInteractorImpl
import app.trips2.TariffsInteractorImpl
import app.update.UpdateCallback
import app.update.UpdateManager
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import app.profile4.GetProfileInfoUseCase
import auth.login.GetLoginUseCase
import auth.login.LoginSession
import auth2.AuthRepository
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priravik.core.database.room.AppDatabase
import com.priravik.priravik.R
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.TariffCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import language.LanguageHandlerImpl
import network.UserParamsRequestProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage

/** The main presenter's own jobs on the main screen, with the app's stores and the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class MainPresenterImplTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Unconfined starts each coroutine in the calling thread at once, so launched work runs
     * without a dispatcher thread or the looper.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    /**
     * Started when the test instance is built, so each test gets its own backend; tearDown stops
     * it.
     */
    private val backend = StandInBackend().start()
    /**
     * The app's two account storages. signIn writes the session here, and getUser reads it back.
     */
    private val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
    private val getUser = GetUserUseCase { auth }
    /**
     * Its transport carries a UserParamsRequestProcessor built on getUser, so requests go out with
     * whatever user signIn stored.
     */
    private val api = ApiImpl(context, appTransport(setOf(UserParamsRequestProcessor(getUser, GetUserParamsUseCase { GetUserCityParamUseCase() }))),
        BuildConfiguration(), backend.hosts(), auth, LanguageHandlerImpl(context))
    /**
     * In-memory, so nothing outlives db.close() in tearDown. Main-thread queries are allowed
     * because DAO calls run on the test thread through Unconfined and runBlocking.
     */
    private val db = Room.inMemoryDatabaseBuilder(context, AppDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The trips repository the presenter reads for the badge and hasActiveTrip, over the
     * database's trip, favorite and tariff tables.
     */
    private val trips = TripsRepositoryImpl(
        LocalDataSourceImpl(TripLocalDataSourceImpl(DatabaseDaos.tripDao(db)), FavoriteLocalDataSourceImpl(DatabaseDaos.favoriteDao(db)),
            TariffLocalDataSourceImpl(DatabaseDaos.tariffDao(db)), Dispatchers.Unconfined),
        ObjectCache(),
    )
    /**
     * Returns no tariff categories and ignores saves and clears.
     */
    private val noTariffs = object : CommonRepository {
        override suspend fun getTariffs() = emptyList<TariffCategory>()
        override suspend fun clearTariffs() = Unit
        override suspend fun saveTariffs(list: List<TariffCategory>) = Unit
    }
    /**
     * Emits a single Empty auth state. Registration returns null, and resending does nothing.
     */
    private val noLogin = object : AuthRepository {
        override fun get() = flowOf(AuthRepository.AuthState.Empty())
        override suspend fun submitRegistration(
            phone: String, authKey: String, cityId: Int?, reason: String, payTypes: List<String>, lastError: Exception?
        ) = null
        override suspend fun resendCode() = Unit
    }
    private val prefs = PreferenceStorage(context, "main_presenter")
    /**
     * Shared by the order interactor and the presenter, so the presenter's edits show up in
     * orders.order.
     */
    private val draft = OrderRepositoryImpl(scope)
    private val orders = OrderInteractorImpl(context, draft,
        TariffsInteractorImpl(scope, noTariffs, prefs, getUser, GetLoginUseCase { noLogin }, api), prefs, api)

    /** The app store's answer: an update is there. */
    private val storeWithUpdate = object : UpdateManager {
        override fun startUpdate(activity: Activity, immediate: Boolean) = Unit
        override fun completeUpdate(activity: Activity) = Unit
        // Answers every request synchronously with onUpdateAvailable, so the message is shown
        // during the request call itself.
        override fun requestUpdate(activity: Activity, callback: UpdateCallback) = callback.onUpdateAvailable()
    }

    private val mainScreens = mutableListOf<org.robolectric.android.controller.ActivityController<MainActivityV2Test.Screen>>()

    // The main screen polls the trips until it stops: left open, it would poll on into a later test.
    @After
    fun tearDown() {
        // Screens go first, while the database and backend they read are still open.
        mainScreens.forEach { it.pause().stop().destroy() }
        db.close()
        backend.stop()
    }

    private fun signIn(phone: String, city: AuthSession.UserLocation? = null) {
        // Takes the issued code and key from the backend and confirms that code there. It then
        // stores an AuthSession with the issued authKey and the optional city, where getUser finds
        // it.
        val pending = backend.state.issueCode(phone, 4)
        backend.state.confirm(phone, pending.code)
        auth.setUser(AuthSession(phone, 1, pending.authKey, "", city, "", true, false))
    }

    /**
     * The screen builds its own mainPresenter too. This one is built here and bound through
     * bindActivity, so its calls land on this screen's views.
     */
    private fun screenWith(): Pair<MainActivityV2, MainPresenterImpl> {
        val screen = Robolectric.buildActivity(MainActivityV2Test.Screen::class.java, Intent()).also { mainScreens += it }.setup().get()
        val session = object : LoginSession {
            override val authData: LoginData? = null
            override val userInfo: Flags? = null
        }
        // Each screen gets a new OrderDeeplinkRepositoryImpl. The first GetProfileInfoUseCase
        // lambda throws with "no profile loaded here" if it is ever called.
        val presenter = MainPresenterImpl(OrderDeeplinkRepositoryImpl(scope), getUser, session, trips, orders, draft, storeWithUpdate,
            GetProfileInfoUseCase({ error("no profile loaded here") }, { GetLoginUseCase { noLogin } }))
        presenter.bindActivity(screen)
        return screen to presenter
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects TextView texts depth-first; views that are neither TextView nor ViewGroup add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theRidersCityIsShownAfterLogin() {
        // The stored location carries the name "Riverton", and updateCity must put it on the
        // main_city_name label.
        signIn("+99990007711", AuthSession.UserLocation("dc", 12, 12, "Riverton", 55.0, 37.0))
        val (screen, presenter) = screenWith()

        presenter.updateCity()
        idle()

        assertEquals("Riverton", screen.findViewById<TextView>(R.id.main_city_name).text.toString())
    }

    @Test
    fun refreshingAfterLoginCountsTheOpenStoredTripsOnTheTripsBadge() {
        // Three trips under baseId 7, the third of them closed. Only the two open ones count, so
        // the badge must read 2.
        runBlocking { trips.saveTrips(listOf(OrderStatus(id = 1, baseId = 7), OrderStatus(id = 2, baseId = 7), OrderStatus(id = 3, baseId = 7, isClosed = true)), 7) }
        val (screen, presenter) = screenWith()

        val tabs = screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        // The screen's own trips updates set the badge too, from the app's trips (none here): landing after the
        // presenter's refresh, one clears its badge, so the presenter is asked again until its badge stands.
        runBlocking { withTimeout(20_000) { while (tabs.getBadge(R.id.tab_orders)?.number != 2) { presenter.refreshState(); idle(); delay(200) } } }
        assertEquals(2, tabs.getBadge(R.id.tab_orders)?.number)
    }

    @Test
    fun aStoredTripIsActiveUntilItIsFinished() {
        runBlocking { trips.saveTrips(listOf(OrderStatus(id = 4, baseId = 7)), 7) }
        val (screen, presenter) = screenWith()
        val tabs = screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation)
        // (Asked again while the screen's own trips update may clear the badge, as above.)
        runBlocking { withTimeout(20_000) { while (tabs.getBadge(R.id.tab_orders) == null) { presenter.refreshState(); idle(); delay(200) } } }
        // Read only once the badge shows, that is, after a refresh has seen the open trip 4.
        assertTrue(presenter.hasActiveTrip())

        // Saving id 4 again as closed replaces the open record. After the refresh, both the flag
        // and the badge must clear.
        runBlocking { trips.saveTrips(listOf(OrderStatus(id = 4, baseId = 7, isClosed = true)), 7) }
        presenter.refreshState()
        // Waits on both the flag and the badge, idling the looper so the refresh's posted work
        // runs.
        runBlocking { withTimeout(20_000) { while (presenter.hasActiveTrip() || tabs.getBadge(R.id.tab_orders) != null) { idle(); delay(20) } } }
        assertFalse(presenter.hasActiveTrip())
    }

    @Test
    fun anUpdateTheStoreOffersIsShown() {
        val (screen, presenter) = screenWith()

        presenter.startInAppUpdateChecking(screen)
        // Runs whatever the synchronous update callback posted before the decor view is searched.
        idle()

        val message = screen.getString(R.string.main_update_available)
        // Searches the whole window decor view, not only the snackbars Screen recorded.
        assertTrue(texts(screen.window.decorView).contains(message))
    }

    @Test
    fun rideOptionsPutTheTripWithThemIntoTheOrderAndOpenTheOrderTab() = runBlocking {
        signIn("+99990007722")
        // An anonymous ExtrasHolder whose extras carry a two-point route and the comment "gate 2"
        // for makeOrder.
        val ride = object : ExtrasHolder() {}.apply {
            extras = mutableMapOf("route" to listOf(mapOf("lat" to 55.751, "lon" to 37.618), mapOf("lat" to 55.776, "lon" to 37.655)),
                "comment" to "gate 2")
        }
        // The order is placed on the backend before the screen opens, and its orderId feeds
        // applyRideOptions.
        val id = api.makeOrder(ride)!!.orderId!!
        val (screen, presenter) = screenWith()
        // The trips tab is selected first, so the switch to tab_destinations can be seen.
        screen.openTripsTab()

        // The order's two route points must come from the placed trip. Its comment must be "ring
        // twice", not the trip's "gate 2", and its other phone must be "+99990001234"; both come
        // from these arguments.
        presenter.applyRideOptions(id, true, arrayListOf(), "ring twice", "+99990001234", null)
        idle()

        val order = orders.order
        assertEquals(2, order.routePoints.size)
        assertEquals("ring twice", order.orderComment)
        assertEquals("+99990001234", order.otherPhone)
        assertEquals(R.id.tab_destinations, screen.findViewById<BottomNavigationView>(R.id.main_bottom_navigation).selectedItemId)
    }
}
