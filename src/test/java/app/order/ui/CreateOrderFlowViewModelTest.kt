/*
 * Signs a rider in on StandInBackend and sets the AGREEMENT_UNDER_CREATE_ORDER_BUTTON parameter
 * there. The remote parameter sources are then saved so the view model's BooleanParameters read
 * it. CreateOrderFlowViewModel follows the tariff set on the component's OrderInteractor: a tariff
 * with RentAgree 1 makes agreementRequiredData true, and a plain one makes it false.
 */
package app.order.ui

import app.parameters.RemoteParameterSource
import app.settings2.BooleanParameters
import app.source.SettingSource
import app.trips2.OrderInteractor
import backend.StandInBackend
import backend.provided
import backend.startSignedIn
import com.priravik.priravik.feature.login.settle
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.Tariff
import json.JsonHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rent agreement under the create-order button: shown for an order whose chosen tariff asks for
 * it, when the server's parameter says so; not for other tariffs.
 */
@RunWith(RobolectricTestRunner::class)
class CreateOrderFlowViewModelTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    /**
     * Uses the app's Gson, so the JSON keys are the server's: ClassID, Code and RentAgree.
     */
    private fun tariff(json: String) = JsonHelper.gson.fromJson(json, Tariff::class.java)

    @Test
    fun theAgreementIsAskedForARentTariffWhenTheServerSaysSo() {
        val phone = "79990004411"
        backend.startSignedIn(phone)
        backend.state.parameters["AGREEMENT_UNDER_CREATE_ORDER_BUTTON"] = "True"
        val sources = provided<Set<SettingSource>>("parameterSourcesProvider")
        // The parameter is set first and the sources saved after, so the value the view model
        // reads includes it.
        runBlocking { sources.filterIsInstance<RemoteParameterSource>().forEach { it.save() } }

        val order = provided<OrderInteractor>("orderInteractorProvider")
        val viewModel = CreateOrderFlowViewModel(order, BooleanParameters { sources })
        // An empty observer keeps the LiveData active, so its value is computed while the test
        // reads it.
        viewModel.agreementRequiredData.observeForever { }
        val fleet = Carrier(7, "Fleet", isDefault = 1)

        // Carrier 7 is marked default, and both tariffs are set with it.
        order.setTariff(listOf(tariff("""{"ClassID":9,"Code":"CAR_ECONOMY_arenda","RentAgree":1}""")), fleet)
        settle { viewModel.agreementRequiredData.value == true }
        assertEquals(true, viewModel.agreementRequiredData.value)

        // The second tariff has no RentAgree field.
        order.setTariff(listOf(tariff("""{"ClassID":1,"Code":"economy"}""")), fleet)
        settle { viewModel.agreementRequiredData.value == false }
        assertEquals(false, viewModel.agreementRequiredData.value)
    }
}
