/*
 * Exercises TariffsInteractorImpl and OrderInteractorImpl together with in-memory fakes: a
 * reflection proxy stands for PriravikApi, an object holds stored tariffs, and NoLogin reports no
 * session. Tariffs load only for a signed-in user, and the chosen tariff survives in preference
 * storage for a new interactor. An order is sent only once its route has two points, and a
 * favourite template can become the current order through CreateOrderFromFavoriteUseCase.
 */
package app.trips2

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.api2.PriravikApi
import app.auth3.AuthPreferences
import app.data.local.CommonRepository
import app.data.local.OrderRepositoryImpl
import app.location.RouteAddressDto
import app.user.GetUserUseCase
import app.user.SetUserUseCase
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.ExtrasHolder
import com.priravik.priravik.struct.MakeOrderResponse
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.struct.Template
import app.domain.notifications.CreateOrderFromFavoriteUseCase
import session.TrackingSession
import state.ViewState
import app.place.RouteAddress
import kotlinx.coroutines.flow.Flow
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage
import users.User
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class OrderAndTariffsInteractorTest {

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Dispatchers.Unconfined runs launched work in the calling thread until its first suspension,
     * so launched work can finish before the next line runs.
     */
    private val scope = CoroutineScope(Dispatchers.Unconfined)
    private val prefs = PreferenceStorage(context, "test_order")
    private val auth = AuthPreferences(
        Lazy { PreferenceStorage(context, "test_order_account") },
        Lazy { PreferenceStorage(context, "test_order_account_long") },
    )

    /**
     * Economy is the default tariff; both tariffs share carrier 7, which is the default carrier
     * for each.
     */
    private val economy = Tariff(classId = 1, code = "economy", name = "Economy", isDefault = 1, carriers = listOf(Carrier(7, "Fleet", isDefault = 1)))
    private val comfort = Tariff(classId = 2, code = "comfort", name = "Comfort", carriers = listOf(Carrier(7, "Fleet", isDefault = 1)))
    /**
     * Extras of each makeOrder call, in call order.
     */
    private val sentOrders = mutableListOf<Map<String, Any?>>()

    /** The server side: its tariffs and the orders it takes; the other calls are not made here. */
    private val api = Proxy.newProxyInstance(PriravikApi::class.java.classLoader, arrayOf(PriravikApi::class.java)) { _, method, args ->
        when (method.name) {
            "getTariffs" -> listOf(TariffCategory(id = 1, name = "Rides", code = "CAR", tariffs = mutableListOf(economy, comfort)))
            "getFavorites" -> listOf(Template(templateId = 5, name = "Home", tariffs = arrayListOf(2),
                route = arrayListOf(point(55.75, 37.61), point(55.80, 37.70))))
            "makeOrder" -> {
                // A null extras map is recorded as empty, and the reply's id is 100 plus the
                // number of orders taken, so the first order is 101.
                sentOrders += (args[0] as ExtrasHolder).extras.orEmpty()
                MakeOrderResponse(orderId = 100L + sentOrders.size)
            }
            else -> throw UnsupportedOperationException(method.name)
        }
    } as PriravikApi

    /**
     * Holds tariff categories in memory instead of a database; clearTariffs resets the list.
     */
    private val stored = object : CommonRepository {
        var tariffs: List<TariffCategory> = emptyList()
        override suspend fun getTariffs() = tariffs
        override suspend fun clearTariffs() { tariffs = emptyList() }
        override suspend fun saveTariffs(list: List<TariffCategory>) { tariffs = list }
    }

    /**
     * A login repository whose state flow only emits Empty; registration returns null and
     * resending does nothing.
     */
    private object NoLogin : AuthRepository {
        override fun get() = flowOf(AuthRepository.AuthState.Empty())
        override suspend fun submitRegistration(
            phone: String, authKey: String, cityId: Int?, reason: String, payTypes: List<String>, lastError: Exception?
        ) = null
        override suspend fun resendCode() = Unit
    }

    /**
     * Each call builds a fresh interactor over the same prefs, storage and account, as a new start
     * would.
     */
    private fun tariffsInteractor() = TariffsInteractorImpl(
        scope, stored, prefs, GetUserUseCase { auth }, GetLoginUseCase(Lazy { NoLogin }), api
    )

    /**
     * Stores a user with a key and a location so that tariff loading sees an account.
     */
    private fun signIn() = SetUserUseCase { auth }.setUser(
        User("79001234567", 5, "KEY-1", "", User.UserLocation("dc", 1, 1, "Town", 0.0, 0.0), "", false, false)
    )

    /**
     * Waits up to 20 seconds for the load callback and returns what it passed, which is null on
     * success.
     */
    private fun TariffsInteractor.load(): Throwable? = runBlocking {
        val done = CompletableDeferred<Throwable?>()
        loadTariffs { done.complete(it) }
        withTimeout(20_000) { done.await() }
    }

    private fun point(lat: Double, lon: Double) = RouteAddressDto(latitude = lat, longitude = lon)

    @Test
    fun tariffsAreLoadedAndTheChosenOneIsKeptForTheNextOrder() {
        signIn()
        val tariffs = tariffsInteractor()
        // Null from load means the tariffs came without error.
        assertEquals(null, tariffs.load())
        assertTrue(tariffs.hasCarriers())
        // Nothing chosen yet: the default tariff is offered.
        assertEquals(listOf(1), tariffs.getTariffsByIds(null).map { it.classId })

        val orders = OrderInteractorImpl(context, OrderRepositoryImpl(scope), tariffs, prefs, api)
        // saveTariffs = true writes the choice to prefs, where the next interactor reads it.
        orders.setTariff(listOf(comfort), null, saveTariffs = true)
        assertEquals(2, orders.selectedTariffId)
        // The order takes comfort's default carrier, 7.
        assertEquals(7, orders.order.carrier?.carrierId)

        // A later start reads the choice back.
        val next = tariffsInteractor()
        next.load()
        assertEquals(listOf(2), next.getTariffsByIds(null).map { it.classId })
    }

    @Test
    fun withoutAnAccountNoTariffsAreFetched() {
        val tariffs = tariffsInteractor()
        // Without a stored user the load reports an error, and nothing is saved locally.
        assertNotNull(tariffs.load())
        assertFalse(tariffs.hasCarriers())
        assertTrue(runBlocking { stored.getTariffs() }.isEmpty())
    }

    @Test
    fun aCallerJoiningALoadThatFindsNoTariffsIsToldItFailed() {
        // On the main looper the first load is still running when the second caller asks.
        val tariffs = TariffsInteractorImpl(CoroutineScope(Dispatchers.Main), stored, prefs, GetUserUseCase { auth },
            GetLoginUseCase(Lazy { NoLogin }), api)
        val results = mutableListOf<Throwable?>()
        // Both callbacks are reached only once the looper is idled, and each must be called
        // exactly once.
        tariffs.loadTariffs { results += it }
        tariffs.loadTariffs { results += it }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, results.size)
        assertTrue("without an account both callers are told no tariffs came", results.all { it != null })
    }

    @Test
    fun aRideIsOrderedOnceItHasARouteAndATariff() = runBlocking {
        signIn()
        val tariffs = tariffsInteractor().also { it.load() }
        val orders = OrderInteractorImpl(context, OrderRepositoryImpl(scope), tariffs, prefs, api)

        // Tariff id 2 is comfort.
        orders.setTariff(tariffs.getTariffsByIds(listOf(2)), null)
        orders.setRoute(listOf(point(55.75, 37.61)))
        // The tariff keeps a slot open for the destination.
        assertEquals(1, orders.getStepInfo()?.first)
        assertFalse(orders.canSubmit())
        // With one point the check yields ErrorKind100, and applying that result sends nothing and
        // returns null.
        assertEquals(ErrorType.ErrorKind100, orders.validateOrder(orders.order))
        assertEquals(null, orders.applyCheckResult(orders.order, ErrorType.ErrorKind100))

        orders.setRoute(listOf(point(55.75, 37.61), point(55.80, 37.70)))
        // Waiting on the flow makes sure the two-point route has been taken in before canSubmit is
        // read.
        withTimeout(20_000) { orders.orderFlow.first { it.hasValidRoute() } }
        assertTrue(orders.canSubmit())

        val check = orders.validateOrder(orders.order)
        // The check result is passed on, and applyCheckResult sends the order through makeOrder.
        val response = orders.applyCheckResult(orders.order, check)

        assertEquals(101L, response?.orderId)
        // The sent extras carry the tariff ids as a list and the two route points.
        assertEquals(arrayListOf(2), sentOrders.single()["tariffTypes"])
        assertEquals(2, (sentOrders.single()["route"] as List<*>).size)
        // Submission is over once the response has returned.
        assertFalse(orders.isSubmitting)
    }

    @Test
    fun aFavouriteFromTheNotificationBecomesTheOrder() = runBlocking {
        signIn()
        val tariffs = tariffsInteractor().also { it.load() }
        val orders = OrderInteractorImpl(context, OrderRepositoryImpl(scope), tariffs, prefs, api)
        var cancelled = false
        // A tracking session that only records cancel, so the test can see that the use case
        // cancels it.
        val session = object : TrackingSession {
            override val state: Flow<ViewState?> = flowOf(null)
            override val current: ViewState? = null
            override fun update(point: RouteAddress?) = Unit
            override fun cancel() { cancelled = true }
            override fun reset() = Unit
        }

        // Template 5 from the stub's favourites has comfort (2) and two points.
        CreateOrderFromFavoriteUseCase(scope, session, orders).createOrder(5)

        // The use case works in the scope, so the test waits until the order has both a route and
        // tariffs.
        val order = withTimeout(20_000) { orders.orderFlow.first { it.hasValidRoute() && !it.tariffs.isNullOrEmpty() } }
        assertEquals(listOf(55.75, 55.80), order.routePoints.filterNotNull().map { it.latitude })
        assertEquals(2, orders.selectedTariffId)
        assertTrue(cancelled)
    }
}
