package app.order.ui

import app.auth2.AuthStorage
import app.parameters.RemoteParameterSource
import app.settings2.BooleanParameters
import app.source.SettingSource
import app.trips2.OrderInteractor
import app.user.SetUserUseCase
import backend.StandInBackend
import com.priravik.priravik.PriravikApplication
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import com.priravik.priravik.feature.login.settle
import json.JsonHelper
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.AppStart
import users.User
import websocket2.TestSockets

/**
 * The rent agreement under the create-order button: shown for an order whose chosen tariff asks for
 * it, when the server's parameter says so; not for other tariffs.
 */
@RunWith(RobolectricTestRunner::class)
class CreateOrderFlowViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun <T> provided(name: String): T {
        val component = PriravikApplication.getAppComponent()
        return (component.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(component) as Provider<T>).get()
    }

    private fun tariff(json: String) = JsonHelper.gson.fromJson(json, Tariff::class.java)

    @Test
    fun theAgreementIsAskedForARentTariffWhenTheServerSaysSo() {
        val phone = "79990004411"
        val authKey = TestSockets.login(backend, phone)
        AppStart(backend.baseUrl).start()
        SetUserUseCase { provided<AuthStorage>("authStorageProvider") }.setUser(
            User(phone, 0, authKey, "", User.UserLocation("dc-north", 1, 1, "Northport", 55.75, 37.61), "", false, false))
        backend.state.parameters["AGREEMENT_UNDER_CREATE_ORDER_BUTTON"] = "True"
        val sources = provided<Set<SettingSource>>("parameterSourcesProvider")
        runBlocking { sources.filterIsInstance<RemoteParameterSource>().forEach { it.save() } }

        val order = provided<OrderInteractor>("orderInteractorProvider")
        val viewModel = CreateOrderFlowViewModel(order, BooleanParameters { sources })
        viewModel.agreementRequiredData.observeForever { }
        val fleet = Carrier(7, "Fleet", isDefault = 1)

        order.setTariff(listOf(tariff("""{"ClassID":9,"Code":"CAR_ECONOMY_arenda","RentAgree":1}""")), fleet)
        settle { viewModel.agreementRequiredData.value == true }
        assertEquals(true, viewModel.agreementRequiredData.value)

        order.setTariff(listOf(tariff("""{"ClassID":1,"Code":"economy"}""")), fleet)
        settle { viewModel.agreementRequiredData.value == false }
        assertEquals(false, viewModel.agreementRequiredData.value)
    }
}
