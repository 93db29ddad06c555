/*
 * Tests HandlerChainAnalytics, which passes each event through a list of processors before handing
 * it to the sink, and CompositeAnalytics, which sends events to several handlers. The expectations
 * show EventSanitizer removing spaces from names, trimming values, dropping blank keys and blank
 * values, and dropping any event whose name ends up empty. They also show ParameterEncoder adding
 * a JSON "parameters" entry built from the parameters that are not excluded.
 */
package analytics6

import analytics.composite.CompositeAnalytics
import analytics2.AnalyticsAction
import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import app.analytics.AdvIconAnalytics
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class HandlerChainAnalyticsTest {

    private val received = mutableListOf<AnalyticsEvent2>()
    private val sink = EventHandler { received += it }

    @Test
    fun trackerEventIsCleanedThenEncodedOnItsWayToTheSink() {
        val chain = HandlerChainAnalytics(sink, listOf(EventSanitizer(), ParameterEncoder(excludeParams = listOf("secret"))))

        AdvIconAnalytics(chain).onAdvIconClicked(link = " https://x ", screenName = "map")
        // "b Order" loses its inner space, " A " is trimmed, the blank key and the whitespace-only
        // value are dropped, and "secret" is excluded.
        chain.onEvent(AnalyticsEvent2("b Order", mapOf("to" to " A ", "secret" to "1", " " to "x", "empty" to " ")))

        assertEquals("bAdvIconMap", received[0].name)
        assertEquals(mapOf("link" to "https://x", "screen" to "map", "type" to "click"), received[0].params)
        assertEquals("bOrder", received[1].name)
        // "secret" is absent both from the params and from the JSON, which here holds only "to".
        assertEquals(mapOf("to" to "A", "parameters" to """{"to":"A"}"""), received[1].params)
    }

    @Test
    fun eventWhoseNameIsCleanedAwayIsDroppedButActionsPassUntouched() {
        val chain = HandlerChainAnalytics(sink, listOf(EventSanitizer()))

        // A name made only of spaces is cleaned to nothing, so the event never reaches the sink.
        chain.onEvent(AnalyticsEvent2("  ", mapOf("a" to "1")))
        chain.onEvent(AnalyticsAction.UpdateSessionParams)

        // The action reaches the sink as the same object, with nothing changed.
        assertEquals(listOf<AnalyticsEvent2>(AnalyticsAction.UpdateSessionParams), received)
    }

    @Test
    fun compositeSendsToAllAndAnswersWithTheFirstNonEmptyReply() = runBlocking {
        val silent = EventHandler { received += it }
        val answering = object : EventHandler {
            override fun onEvent(event: AnalyticsEvent2) {
                received += event
            }

            // Only this handler answers; the other keeps the default handle, which the last
            // assertion shows comes back empty.
            override suspend fun handle(event: AnalyticsAction) = "uid-1"
        }
        // The linked set keeps the silent handler first, so the answer below is found after an
        // empty reply.
        val composite = CompositeAnalytics(linkedSetOf(silent, answering))

        composite.onEvent(AnalyticsEvent2("wAny"))

        assertEquals(2, received.size)
        // The first non-empty reply wins.
        assertEquals("uid-1", composite.handle(AnalyticsAction.GetAppsFlyerUID))
        // When no handler answers, the result is an empty string.
        assertTrue(CompositeAnalytics(setOf(silent)).handle(AnalyticsAction.GetAppsFlyerUID).isEmpty())
    }
}
