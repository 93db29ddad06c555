/*
 * Runs the analytics pipeline end to end against a local backend under Robolectric. Events are
 * stored by the events repository, and the batch manager sends them through the API over OkHttp.
 * The tests then poll both the backend's received events and the stored event statuses. The
 * repositories are shared fields wired by hand, and each test builds its own config. The first
 * test covers an event logged before any session exists. The second covers how an overfull batch
 * is trimmed.
 */
package analytics

import analytics.impl2.AnalyticsInitializer
import analytics.impl2.PriravikAnalyticsImpl
import androidx.test.core.app.ApplicationProvider
import api.PriravikAnalyticsApi
import backend.StandInBackend
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.AnalyticsTransferConfig
import com.priravik.analytics.data.models.AppStartInfo
import com.priravik.analytics.data.models.CryptoPayloadData
import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto
import domain.BatchManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsPipelineTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own started backend, which
     * tearDown stops.
     */
    private val backend = StandInBackend().start()
    private val client = OkHttpClient()

    @After
    fun tearDown() = backend.stop()

    /**
     * sizeLimit caps the events in one batch. requiredEvents names the events that survive when a
     * batch has to be trimmed, as the second test checks.
     */
    private fun config(sizeLimit: Int, requiredEvents: List<String> = emptyList()) = PriravikAnalyticsConfig(
        appName = "rider",
        udid = "device-1",
        appStartInfo = AppStartInfo("com.priravik.priravik", "1.0", 1, "en", 0L, "main", ""),
        analyticsTransferConfig = AnalyticsTransferConfig.fromDto(
            AnalyticsTransferConfigDto(
                host = null, timeout = null, jsonSchemeVersion = 2,
                batch = AnalyticsTransferConfigDto.Batch(sizeLimit = sizeLimit, accumulationTime = 1),
                requiredEvents = requiredEvents, eventsForWhichLocationNeeded = null, eventsForNextSession = null,
            ),
        ),
        cryptoPayloadData = CryptoPayloadData(psk = "secret", clientId = "client"),
    )

    private val hostRepository = HostRepository()
    private val configRepository = ConfigRepository()
    /**
     * Built in dependency order: each object takes the ones made before it, and the batch manager
     * uses all of them.
     */
    private val api = PriravikAnalyticsApi({ client }, hostRepository, configRepository)
    private val sessionRepository = SessionRepository(CoroutineScope(Dispatchers.IO), api)
    private val eventsRepository = EventsRepository(ApplicationProvider.getApplicationContext(), configRepository, sessionRepository)
    private val batchManager = BatchManager(api, configRepository, sessionRepository, eventsRepository)

    private fun sent() = backend.state.analyticsEvents.toList()

    /**
     * Polls every 50 ms for up to 10 s; withTimeout throws if the condition never holds. The final
     * assert attaches the label to the failure.
     */
    private suspend fun waitFor(what: String, condition: suspend () -> Boolean) {
        withTimeout(10_000) { while (!condition()) delay(50) }
        assertTrue(what, condition())
    }

    @Test
    fun eventLoggedBeforeTheSessionIsSentOnceItStarts() = runBlocking {
        val analytics = PriravikAnalyticsImpl(
            initializer = object : AnalyticsInitializer {
                override fun observeSessionId() = MutableStateFlow(backend.analyticsUrl)
                override suspend fun loadConfig() = config(sizeLimit = 50)
            },
            hostRepository = hostRepository,
            configRepository = configRepository,
            sessionRepository = sessionRepository,
            eventsRepository = eventsRepository,
            batchManager = batchManager,
        )

        // With no session yet, the event is stored with status NoSessionId. Logging the
        // StartSession system event afterwards opens a session, and only then does the waiting
        // event get sent.
        analytics.logEvent("IntroOpen", mapOf("type" to "promo"))
        waitFor("stored without a session") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.NoSessionId).any { it.name == "IntroOpen" }
        }
        analytics.logEvent(SystemEvent.StartSession.name)

        waitFor("batch sent") { sent().any { it.name == "IntroOpen" } }
        val event = sent().first { it.name == "IntroOpen" }
        // The backend maps each session id to the app name it was opened with. This checks that
        // the event went out under the session opened for "rider".
        assertEquals("rider", backend.state.analyticsSessions[event.session])
        // The params map arrives serialised as a JSON object string.
        assertEquals("""{"type":"promo"}""", event.params)
        waitFor("marked sent") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.Sended).any { it.name == "IntroOpen" }
        }
    }

    @Test
    fun overfullBatchKeepsRequiredEventsAndTheNewestAndIgnoresTheRest() = runBlocking {
        configRepository.init(config(sizeLimit = 3, requiredEvents = listOf("b")))
        hostRepository.setHostProvider(MutableStateFlow(backend.analyticsUrl))
        // restore must succeed so that events stored afterwards get ReadyForSend rather than
        // NoSessionId.
        assertTrue(sessionRepository.restore())
        // The session start stores its own initAnalytics event first.
        waitFor("init event stored") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.ReadyForSend).any { it.name == "initAnalytics" }
        }
        listOf("a", "b", "c", "d", "e").forEach { eventsRepository.store(it, emptyMap()) }

        batchManager.start()

        waitFor("batch sent") { sent().isNotEmpty() }
        // Worked case with sizeLimit 3 and six waiting events (initAnalytics, a to e): required b
        // is kept, and the newest d and e fill the other two places. The events are sent in stored
        // order.
        assertEquals(listOf("b", "d", "e"), sent().map { it.name })
        // The three left out, a, c and initAnalytics, are marked Ignored. Sorting makes the check
        // independent of storage order.
        waitFor("left-out events ignored") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.Ignored).map { it.name }.sortedBy { it } ==
                listOf("a", "c", "initAnalytics")
        }
        // Stops the batch loop so it does not keep running after the test.
        batchManager.stop()
    }
}
