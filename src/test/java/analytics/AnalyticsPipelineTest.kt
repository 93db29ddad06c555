package analytics

import analytics.impl2.AnalyticsInitializer
import analytics.impl2.PriravikAnalyticsImpl
import androidx.test.core.app.ApplicationProvider
import api.PriravikAnalyticsApi
import com.google.gson.JsonParser
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.AnalyticsTransferConfig
import com.priravik.analytics.data.models.AppStartInfo
import com.priravik.analytics.data.models.CryptoPayloadData
import com.priravik.analytics.data.models.PriravikAnalyticsConfig
import com.priravik.analytics.data.models.dto.AnalyticsTransferConfigDto
import domain.BatchManager
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsPipelineTest {

    /** What the analytics backend received: url and body of each call. */
    private val calls = CopyOnWriteArrayList<Pair<String, String>>()

    private val client = OkHttpClient.Builder().addInterceptor { chain ->
        val request = chain.request()
        val body = request.body?.let { Buffer().also(it::writeTo).readUtf8() }.orEmpty()
        calls += request.url.toString() to body
        val answer = if (request.url.encodedPath.endsWith("/start")) """{"sessionId":"777"}""" else "{}"
        Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
            .body(answer.toResponseBody("application/json".toMediaType())).build()
    }.build()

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
    private val api = PriravikAnalyticsApi({ client }, hostRepository, configRepository)
    private val sessionRepository = SessionRepository(CoroutineScope(Dispatchers.IO), api)
    private val eventsRepository = EventsRepository(ApplicationProvider.getApplicationContext(), configRepository, sessionRepository)
    private val batchManager = BatchManager(api, configRepository, sessionRepository, eventsRepository)

    private fun sentBatches() = calls.filter { "/send_events/rider?" in it.first }

    private fun sentEventNames(body: String) = JsonParser.parseString(body).asJsonObject
        .getAsJsonArray("events").map { it.asJsonObject["event_name"].asString }

    private suspend fun waitFor(what: String, condition: suspend () -> Boolean) {
        withTimeout(10_000) { while (!condition()) delay(50) }
        assertTrue(what, condition())
    }

    @Test
    fun eventLoggedBeforeTheSessionIsSentOnceItStarts() = runBlocking {
        val analytics = PriravikAnalyticsImpl(
            initializer = object : AnalyticsInitializer {
                override fun observeSessionId() = MutableStateFlow("http://analytics.test/")
                override suspend fun loadConfig() = config(sizeLimit = 50)
            },
            hostRepository = hostRepository,
            configRepository = configRepository,
            sessionRepository = sessionRepository,
            eventsRepository = eventsRepository,
            batchManager = batchManager,
        )

        analytics.logEvent("IntroOpen", mapOf("type" to "promo"))
        waitFor("stored without a session") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.NoSessionId).any { it.name == "IntroOpen" }
        }
        analytics.logEvent(SystemEvent.StartSession.name)

        waitFor("batch sent") { sentBatches().any { "IntroOpen" in it.second } }
        val start = calls.first()
        assertTrue(start.first, start.first.startsWith("http://analytics.test/api/public/v2/send_events/rider/start?userPseudoId="))
        val (url, body) = sentBatches().first { "IntroOpen" in it.second }
        assertTrue(url, "&sessionId=777&" in url)
        val event = JsonParser.parseString(body).asJsonObject.getAsJsonArray("events")
            .map { it.asJsonObject }.first { it["event_name"].asString == "IntroOpen" }
        assertEquals("""{"type":"promo"}""", event["event_params"].asString)
        waitFor("marked sent") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.Sended).any { it.name == "IntroOpen" }
        }
    }

    @Test
    fun overfullBatchKeepsRequiredEventsAndTheNewestAndIgnoresTheRest() = runBlocking {
        configRepository.init(config(sizeLimit = 3, requiredEvents = listOf("b")))
        hostRepository.setHostProvider(MutableStateFlow("http://analytics.test/"))
        assertTrue(sessionRepository.restore())
        // The session start stores its own initAnalytics event first.
        waitFor("init event stored") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.ReadyForSend).any { it.name == "initAnalytics" }
        }
        listOf("a", "b", "c", "d", "e").forEach { eventsRepository.store(it, emptyMap()) }

        batchManager.start()

        waitFor("batch sent") { sentBatches().isNotEmpty() }
        assertEquals(listOf("b", "d", "e"), sentEventNames(sentBatches().first().second))
        waitFor("left-out events ignored") {
            eventsRepository.getEventsByStatus(AnalyticsEvent.Status.Ignored).map { it.name }.sortedBy { it } ==
                listOf("a", "c", "initAnalytics")
        }
        batchManager.stop()
    }
}
