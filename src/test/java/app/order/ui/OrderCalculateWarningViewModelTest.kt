/*
 * Feeds OrderCalculateWarningViewModel from a CalculateLocalRepositoryImpl on an unconfined scope,
 * through GetCalculateFlowUseCase. Before any calculation, the warning LiveData holds
 * ButtonFlags.default(). CalculateUseCase then fetches a calculation from Remote, which parses
 * fixed JSON, and stores it in the same repository. That repository's flow carries the
 * CalculationWarning's three strings to the view model.
 */
package app.order.ui

import android.os.Looper
import app.calculate.CalculateUseCase
import app.calculate.GetCalculateFlowUseCase
import app.item.TripRepository
import calculate.CalculateLocalRepositoryImpl
import calculation.dto.CalculatePricesResponseDto
import calculation.dto.CalculateResponseDto
import domain.model.ButtonFlags
import json.JsonHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The order panel's calculation warning: before any price it shows none; a calculation that carries
 * a warning gives the panel its button and details. (The server's calculation has no endpoint in the
 * tree, so its answer is given here.)
 */
@RunWith(RobolectricTestRunner::class)
class OrderCalculateWarningViewModelTest {

    /**
     * List fetches are always empty, and the details fetch parses the given JSON on every call,
     * whatever the id and params.
     */
    private class Remote(private val json: String) : TripRepository {
        override suspend fun fetchTrips(params: Map<String, Any?>) = emptyList<CalculatePricesResponseDto?>()
        override suspend fun fetchActiveTrips(params: Map<String, Any?>) = emptyList<CalculatePricesResponseDto?>()
        override suspend fun fetchTripDetails(tripId: Long, params: Map<String, Any?>): CalculateResponseDto =
            JsonHelper.gson.fromJson(json, CalculateResponseDto::class.java)
    }

    @Test
    fun aCalculatedWarningReachesThePanel() {
        val queue = CalculateLocalRepositoryImpl(CoroutineScope(Dispatchers.Unconfined))
        val viewModel = OrderCalculateWarningViewModel(GetCalculateFlowUseCase { queue })
        // The LiveData is read only after the main looper has run what was posted to it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ButtonFlags.default(), viewModel.calculateWarningLiveData.value)

        val remote = Remote("""{"Success":true,"Price":"420","CalculationWarning":
            {"ButtonName":"Why this price?","DetailsHeader":"High demand","DetailsContent":"Many orders nearby"}}""")
        // Remote ignores the id 3 and the params map; what matters is that the result goes into
        // queue, the repository the view model reads.
        runBlocking { CalculateUseCase({ remote }, { queue }).calculate(3L, mapOf("tariffTypes" to listOf(1))) }
        shadowOf(Looper.getMainLooper()).idle()

        // ButtonName, DetailsHeader and DetailsContent fill the ButtonFlags in that order.
        assertEquals(ButtonFlags("Why this price?", "High demand", "Many orders nearby"), viewModel.calculateWarningLiveData.value)
    }
}
