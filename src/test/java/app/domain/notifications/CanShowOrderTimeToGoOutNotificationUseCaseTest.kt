package app.domain.notifications

import app.ride.model.OrderStatus
import app.settings2.ListParameters
import app.source.SettingSource
import app.source.SourceKey
import app.source.SourceValue
import app.trips2.TripsRepository
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The time-to-go-out notice: only for a taxi or car trip with its driver set, not yet to review, with the panel's values set. */
class CanShowOrderTimeToGoOutNotificationUseCaseTest {
    private fun parameters(value: String?) = ListParameters {
        setOf(object : SettingSource {
            private val values = if (value == null) emptyMap() else mapOf(SourceKey("ValuesForWaitingPanel") to SourceValue.Value(value))
            override val name = "priravik"
            override val all get() = values
            override suspend fun load() = Unit
            override suspend fun save() = Unit
            override fun size() = values.size
            override fun get(key: SourceKey) = values[key] ?: SourceValue.Empty
        })
    }

    /**
     * A reflection proxy that returns the given order from getCachedTrip whatever the id, and null
     * from every other method.
     */
    private fun trips(order: OrderStatus) = Proxy.newProxyInstance(TripsRepository::class.java.classLoader,
        arrayOf(TripsRepository::class.java)) { _, method, _ -> if (method.name == "getCachedTrip") order else null } as TripsRepository

    /**
     * Panel values as the server would send them; only whether this value is present changes
     * between the cases below.
     */
    private val panel = """{"showNotificationBeforeArrival":5,"standardWaitingTime":3,"freeWaitingTime":2,"pricePerMinute":"10"}"""

    @Test
    fun showsOnlyForADriverSetTaxiTripWithThePanelValues() = runBlocking {
        val taxi = OrderStatus(id = 7, statusCode = "DRIVER_SET", tariffCategoryCode = "TAXI")
        assertTrue(CanShowOrderTimeToGoOutNotificationUseCase(parameters(panel), trips(taxi))(7))
        assertFalse(CanShowOrderTimeToGoOutNotificationUseCase(parameters(null), trips(taxi))(7))
        // Same trip and panel but another category, so the category alone decides this case.
        assertFalse(CanShowOrderTimeToGoOutNotificationUseCase(parameters(panel), trips(taxi.copy(tariffCategoryCode = "DELIVERY")))(7))
        // Same taxi trip with a status other than DRIVER_SET.
        assertFalse(CanShowOrderTimeToGoOutNotificationUseCase(parameters(panel), trips(taxi.copy(statusCode = "ENTERED")))(7))
        assertFalse(CanShowOrderTimeToGoOutNotificationUseCase(parameters(panel), trips(taxi))(null))
    }
}
