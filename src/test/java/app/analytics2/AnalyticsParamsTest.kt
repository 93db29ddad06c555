/*
 * Checks the two AnalyticsParams helpers: bucketCount, which maps how many items a list holds to a
 * bucket string, and buildAnalyticsParams, which describes a ride as a map of short keys.
 */
package app.analytics2

import app.ride.model.OrderStatus
import com.priravik.priravik.struct.Option
import com.priravik.priravik.struct.Tariff
import org.junit.Assert.assertEquals
import org.junit.Test

class AnalyticsParamsTest {

    @Test
    fun countsGoToSizeBucketsAndNoMatchGivesNothing() {
        // By the expected values, a null or empty list gives null, 1 gives "1", 3 and 9 give "2",
        // 10 gives "3", 30 gives "4" and 100 gives "5".
        assertEquals(listOf(null, null, "1", "2", "2", "3", "4", "5"),
            listOf(null, 0, 1, 3, 9, 10, 30, 100).map { n -> AnalyticsParams.bucketCount(n?.let { List(it) { 0 } }) })
        // With a predicate, only matching items count: just 3 passes it > 2, so the bucket is "1".
        assertEquals("1", AnalyticsParams.bucketCount(listOf(1, 2, 3)) { it > 2 })
    }

    @Test
    fun aRideIsDescribedByItsStateStopsCommentAndOptionsAndUnknownsAreLeftOut() {
        val tariff = Tariff(services = listOf(Option(id = 4), Option(id = 5)))
        val ride = OrderStatus(isClosed = true, statusCode = "CLOSED_CANCEL", rem = "gate",
            services = listOf(Option(id = 5, value = "on")))

        // The closed, cancelled ride gives st "0", its rem gives com "1", and option 5, which the
        // tariff offers, gives op "1". A default OrderStatus has no comment and no op key.
        assertEquals(mapOf("st" to "0", "m" to "0", "com" to "1", "op" to "1"),
            AnalyticsParams.buildAnalyticsParams(false, ride, tariff))
        assertEquals(mapOf("st" to "1", "m" to "0", "com" to "0"),
            AnalyticsParams.buildAnalyticsParams(false, OrderStatus(), null))
        // Without a ride the map is empty, even when a tariff is given.
        assertEquals(emptyMap<String, String>(), AnalyticsParams.buildAnalyticsParams(false, null, tariff))
    }
}
