/*
 * Builds the tariff stack by hand against a StandInBackend server. It uses an ApiImpl over the
 * app's transport with user params added, an in-memory tariff store, a login repository that
 * reports no login, and a TariffsInteractorImpl over them. After signing in and loading tariffs,
 * CarriersPanelViewModel lists the carriers of tariff class 2; its price use case throws if ever
 * asked. The test then binds the carriers to CarriersAdapter in a laid-out RecyclerView. It checks
 * names, highlight and hidden description, and taps the second row.
 */
package tariffs.carriers

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import account.StorageFactory
import app.account.AuthSession
import app.api2.ApiImpl
import app.auth3.AuthPreferences
import app.calculate.CalculatePricesCarriersUseCase
import app.data.local.CommonRepository
import app.res.ResourceIds
import app.trips2.TariffsInteractorImpl
import app.user.GetUserCityParamUseCase
import app.user.GetUserParamsUseCase
import app.user.GetUserUseCase
import auth.login.GetLoginUseCase
import auth2.AuthRepository
import backend.StandInBackend
import backend.appTransport
import backend.hosts
import buildconfig.BuildConfiguration
import cache.ObjectCache
import com.priravik.priravik.feature.tariffs.priravik.CarriersAdapter
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.TariffCategory
import dagger.Lazy
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import language.LanguageHandlerImpl
import network.UserParamsRequestProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sharedpreferences.PreferenceStorage

/** Choosing a carrier for a tariff: the tariff's carriers come from the stand-in backend and a tapped row is the choice. */
@RunWith(RobolectricTestRunner::class)
class CarriersListTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val backend = StandInBackend().start()
    private val auth = AuthPreferences({ StorageFactory.accountStorage(context) }, { StorageFactory.longTermAccountStorage(context) })
    private val getUser = GetUserUseCase { auth }
    /**
     * UserParamsRequestProcessor lets the transport add the signed-in user's params to requests,
     * and the hosts come from the backend, so the API talks to it.
     */
    private val api = ApiImpl(context, appTransport(setOf(UserParamsRequestProcessor(getUser, GetUserParamsUseCase { GetUserCityParamUseCase() }))),
        BuildConfiguration(), backend.hosts(), auth, LanguageHandlerImpl(context))
    /**
     * Saved tariffs live only in this object, so each test instance starts with none stored.
     */
    private val stored = object : CommonRepository {
        var tariffs: List<TariffCategory> = emptyList()
        override suspend fun getTariffs() = tariffs
        override suspend fun clearTariffs() { tariffs = emptyList() }
        override suspend fun saveTariffs(list: List<TariffCategory>) { tariffs = list }
    }
    /**
     * Reports an empty auth state and does nothing for registration or resend.
     */
    private val noLogin = object : AuthRepository {
        override fun get() = flowOf(AuthRepository.AuthState.Empty())
        override suspend fun submitRegistration(
            phone: String, authKey: String, cityId: Int?, reason: String, payTypes: List<String>, lastError: Exception?
        ) = null
        override suspend fun resendCode() = Unit
    }
    /**
     * The interactor runs on Dispatchers.IO, which uses real threads, so the test waits with
     * timeouts rather than only idling the looper.
     */
    private val tariffs = TariffsInteractorImpl(CoroutineScope(Dispatchers.IO), stored, PreferenceStorage(context, "carriers_list"),
        getUser, GetLoginUseCase { noLogin }, api)

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theChosenTariffsCarriersAreListedAndATappedOneIsChosen() {
        val pending = backend.state.issueCode("+99990007733", 4)
        backend.state.confirm("+99990007733", pending.code)
        // The session carries the auth key the backend issued for the confirmed code.
        auth.setUser(AuthSession("+99990007733", 1, pending.authKey, "", null, "", true, false))
        runBlocking {
            val done = CompletableDeferred<Throwable?>()
            tariffs.loadTariffs { done.complete(it) }
            // A null from the callback means the load ended without an error.
            assertNull(withTimeout(10_000) { done.await() })
        }

        // Comfort (class 2) is chosen; no price is asked for.
        val viewModel = CarriersPanelViewModel(context, tariffs, ObjectCache(),
            CalculatePricesCarriersUseCase(Lazy { throw AssertionError("no prices asked") }), listOf(2), false)
        // Polls every 20 ms for up to 10 seconds, idling the main looper each time so that values
        // posted from worker threads reach the LiveData.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.carriers.value == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val carriers = viewModel.carriers.value!!
        assertEquals(listOf("City Fleet", "Night Cabs"), carriers.map { it.name })

        val chosen = mutableListOf<Carrier>()
        val adapter = CarriersAdapter(object : CarriersAdapter.CarrierSelectionListener {
            override fun onCarrierSelected(carrier: Carrier) { chosen += carrier }
        })
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // With 7 passed as the chosen carrier id, the test expects only the first row to be
        // highlighted.
        adapter.setCarriers(carriers, 7)
        // RecyclerView creates its rows only during layout, so measuring it and laying it out at
        // 1080 by 1920 is what gives it children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        // Rows are read in child order, which for a LinearLayoutManager matches adapter order from
        // the top.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("City Fleet", "Night Cabs"), rows.map { it.findViewById<TextView>(ResourceIds.carrierName).text.toString() })
        // The chosen carrier's row is highlighted; a carrier without a description hides it.
        assertNotNull(rows[0].background)
        assertNull(rows[1].background)
        assertEquals(View.GONE, rows[1].findViewById<View>(ResourceIds.carrierDescription).visibility)

        // A click on a row reports that row's carrier to the listener; the second row's carrier
        // has id 8.
        rows[1].performClick()
        assertEquals(listOf(8), chosen.map { it.carrierId })
    }
}
