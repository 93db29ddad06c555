/*
 * Stores analytics events in a Room database and moves them between statuses. store builds each
 * event from the session parameters and config, plus Wi-Fi and cell readings for configured names;
 * an event logged before the session has started waits as NoSessionId. A collector started at
 * construction reacts to each switch of the session state to Success by attaching waiting events
 * to the new session, dropping stale ones and clearing finished ones. getEventsByStatus and
 * updateStatus let callers read events by status and re-mark them.
 */
package analytics

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import androidx.room.Room
import com.google.gson.Gson
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.entity.InternalEvent
import com.priravik.analytics.data.entity.data.GeoMobileCellData
import com.priravik.analytics.data.entity.data.GeoWiFiData
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import com.priravik.analytics.data.room.AnalyticsDatabaseImpl
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * The event store. An event gets the session parameters of the moment it is logged; it waits as
 * NoSessionId until the session has started, then is ready for sending.
 */
internal class EventsRepository(
    private val context: Context,
    private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository,
) {
    /**
     * Background work runs on the IO dispatcher; with a SupervisorJob a failed child coroutine
     * does not cancel the scope or the collector below.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val gson = Gson()
    private val dao = Room.databaseBuilder(context, DATABASE_NAME) { AnalyticsDatabaseImpl() }
        .build().analyticsDao()

    /**
     * StateFlow emits only distinct values. Waiting events are therefore attached once per switch
     * to Success: at once if the state is already Success, and again when Failed is followed by a
     * new Success.
     */
    init {
        sessionRepository.getInitializationState()
            .filter { it == InitializationState.Success }
            .onEach { attachWaitingEvents() }
            .launchIn(scope)
    }

    suspend fun store(name: String, params: Map<String, String>) {
        dao.insertEvents(listOf(buildEvent(name, params)))
    }

    suspend fun getEventsByStatus(status: AnalyticsEvent.Status): List<AnalyticsEvent> =
        dao.getEventsByStatus(status)

    suspend fun updateStatus(ids: List<Long>, status: AnalyticsEvent.Status) {
        dao.updateStatus(ids, status)
    }

    private fun buildEvent(name: String, params: Map<String, String>): AnalyticsEvent {
        val now = System.currentTimeMillis()
        // The server id is used only if it is non-blank and the state is Success. For example, an
        // empty id before restore gives null and so status NoSessionId.
        val sessionId = sessionRepository.getSessionId().takeIf {
            it.isNotBlank() && sessionRepository.getInitializationState().value == InitializationState.Success
        }
        // A missing config or list turns the chain into null, and the comparison with true makes
        // that "no location".
        val withLocation = configRepository.getConfig().value?.analyticsTransferConfig
            ?.eventsForWhichLocationNeeded?.contains(name) == true
        // offset is the zone offset in seconds at the event's time, e.g. UTC+3 gives 10800000 ms /
        // 1000 = 10800. pseudoSessionId records which launch logged the event.
        return AnalyticsEvent(
            timestamp = now,
            sessionId = sessionId,
            pseudoSessionId = sessionRepository.getAuthToken(),
            idLogin = sessionRepository.getParam(SessionParam.IdLogin::class.java)?.value,
            idBase = sessionRepository.getParam(SessionParam.IdBase::class.java)?.value,
            locale = sessionRepository.getParam(SessionParam.Locale::class.java)?.value,
            offset = TimeZone.getDefault().getOffset(now) / 1000,
            name = name,
            jsonParams = gson.toJson(params),
            geoData = if (withLocation) {
                AnalyticsEvent.GeoData.fromLocation(sessionRepository.getParam(SessionParam.Location::class.java)?.value)
            } else {
                null
            },
            geoWifi = if (withLocation) readWiFi() else null,
            geoMobileCell = if (withLocation) readMobileCells() else null,
            status = if (sessionId != null) AnalyticsEvent.Status.ReadyForSend else AnalyticsEvent.Status.NoSessionId,
            screenName = sessionRepository.getParam(SessionParam.ScreenName::class.java)?.value,
        )
    }

    /**
     * Once the session has started: events of this launch join it; events left by an earlier
     * launch without a session join it only when the config names them for the next session, the
     * rest are dropped and counted in an initAnalytics event. Sent and ignored events are cleared.
     */
    private suspend fun attachWaitingEvents() {
        val sessionId = sessionRepository.getSessionId()
        val nextSessionEvents = configRepository.getConfig().value?.analyticsTransferConfig
            ?.eventsForNextSession.orEmpty()
        val waiting = dao.getEventsByStatus(AnalyticsEvent.Status.NoSessionId)
        // An event whose pseudo id equals the current token was logged by this SessionRepository
        // instance, whose token is a random UUID, and so belongs to this launch.
        val (thisLaunch, earlier) = waiting.partition { it.pseudoSessionId == sessionRepository.getAuthToken() }
        // With no config the name list is empty, so every event from an earlier launch lands in
        // dropped.
        val (kept, dropped) = earlier.partition { it.name in nextSessionEvents }
        val joining = (thisLaunch + kept).map { it.id }
        if (joining.isNotEmpty()) {
            dao.updateSessionId(joining, sessionId)
            dao.updateStatus(joining, AnalyticsEvent.Status.ReadyForSend)
        }
        if (dropped.isNotEmpty()) {
            dao.deleteByIds(dropped.map { it.id })
        }
        // The init event is stored even when nothing was dropped, with count 0. Because it is
        // logged after the query above, it is not itself among the waiting events.
        val initEvent = InternalEvent.InitAnalytics(dropped.size)
        store(initEvent.name, initEvent.params)
        dao.deleteByStatuses(listOf(AnalyticsEvent.Status.Sended, AnalyticsEvent.Status.Ignored))
    }

    @SuppressLint("MissingPermission")
    private fun readWiFi(): List<GeoWiFiData>? = runCatching {
        // Any failure, such as a missing permission or a null service failing the cast, yields
        // null instead of Wi-Fi data.
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // The connected access point's BSSID is paired with the scan results, both read through
        // deprecated WifiManager calls.
        @Suppress("DEPRECATION")
        GeoWiFiData.fromScanResult(Pair(wifi.connectionInfo?.bssid, wifi.scanResults))
    }.getOrNull()

    @SuppressLint("MissingPermission")
    private fun readMobileCells(): List<GeoMobileCellData>? = runCatching {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        GeoMobileCellData.fromCellInfo(telephony.allCellInfo)
    }.getOrNull()

    private companion object {
        const val DATABASE_NAME = "priravik_analytics.db"
    }
}
