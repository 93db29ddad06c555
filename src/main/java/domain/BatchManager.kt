/*
 * Periodically builds a batch of stored analytics events that are ready to send, posts it through
 * the API and records the result in the events repository. start launches a loop in its own IO
 * scope that assembles a batch, sends it and waits the configured accumulation time. It also
 * launches a watcher that calls stop once the initialization state becomes Failed. Assembly caps
 * the batch at the configured size, keeps required event names from earlier positions and limits
 * the batch to one session. Only a successful send changes statuses.
 */
package domain

import analytics.ConfigRepository
import analytics.EventsRepository
import analytics.SessionRepository
import api.PriravikAnalyticsApi
import com.priravik.analytics.data.entity.AnalyticsEvent
import com.priravik.analytics.data.models.BatchInfo
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam
import com.priravik.analytics.data.models.dto.BatchDto
import com.priravik.analytics.data.models.dto.EventDto
import com.priravik.analytics.data.models.dto.GeoDataDto
import com.priravik.analytics.data.models.dto.GeoMobileCellDto
import com.priravik.analytics.data.models.dto.GeoWiFiDto
import com.priravik.analytics.data.models.dto.MetaInfoDto
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import timber.log.Timber

internal class BatchManager(
    private val api: PriravikAnalyticsApi,
    private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository,
    private val eventsRepository: EventsRepository,
    ) {

    private var stateJob: Job? = null
    private var batchJob: Job? = null
    /**
     * SupervisorJob keeps a failure in one child from cancelling the other. An exception thrown
     * inside the batch loop still ends that loop, and the handler only logs it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + BatchExceptionHandler(CoroutineExceptionHandler))

    suspend fun start() {
        // The interval is read once per start call and counts in seconds, so 30 gives
        // delay(30000).
        val batchInterval = configRepository.getConfig().value?.analyticsTransferConfig?.batch?.accumulationTime ?: 0
        // Nothing is launched unless initialization already succeeded and the interval is
        // positive. A repeated call replaces any earlier jobs instead of running them in parallel.
        if (sessionRepository.getInitializationState().value == InitializationState.Success && batchInterval > 0) {
            batchJob?.cancel()
            batchJob = scope.launch {
                while (isActive) {
                    // assemble new batch
                    val batchInfo = assembleBatch()
                    // send this batch
                    sendBatch(batchInfo)
                    // repeat after delay
                    delay(batchInterval * 1000L)
                }
            }
            stateJob?.cancel()
            // stop cancels this watcher as well as the batch loop.
            stateJob = sessionRepository.getInitializationState().onEach {
                if (it == InitializationState.Failed) {
                    stop()
                }
            }.launchIn(scope)
        }
    }

    suspend fun stop() {
        batchJob?.cancel()
        stateJob?.cancel()
    }

    private suspend fun assembleBatch(): BatchInfo {
        // batch size or max number of events in one batch
        val batchMaxEvents = configRepository.getConfig().value?.analyticsTransferConfig?.batch?.sizeLimit ?: 0
        val requiredEvents = configRepository.getConfig().value?.analyticsTransferConfig?.requiredEvents ?: listOf()

        // A non-positive size limit returns a default BatchInfo without reading any events.
        if (batchMaxEvents <= 0) {
            return BatchInfo()
        }

        // storage for events to pass to new batch
        val batchEvents: MutableList<AnalyticsEvent>

        // all ready events
        val unsendedEvents = eventsRepository.getEventsByStatus(AnalyticsEvent.Status.ReadyForSend).toMutableList()

        // select how many events will pass to the batch
        batchEvents = if (unsendedEvents.size > batchMaxEvents) {
            // Example with limit 3, events a,b,c,d,e and b required: at b, 3 slots remain for 4
            // events, so only b is kept. At d, 2 slots remain for 2 events, so d and e are added,
            // giving b,d,e.
            val lastEvents = mutableListOf<AnalyticsEvent>()
            for (i in unsendedEvents.indices) {
                val numberOfEventsLeft = unsendedEvents.size - i
                // If required events fill more than the limit, this list can grow past it; the
                // later take(batchMaxEvents) trims it.
                if (batchMaxEvents - lastEvents.size >= numberOfEventsLeft) {
                    lastEvents.addAll(unsendedEvents.subList(i, unsendedEvents.size))
                    break
                } else {
                    val candidate = unsendedEvents[i]
                    if (requiredEvents.contains(candidate.name)) {
                        lastEvents.add(candidate)
                    }
                }
            }
            lastEvents
        } else {
            // This is the same list object as unsendedEvents, so the removeAll below also drops
            // other-session events from unsendedEvents. Those events then stay out of the skipped
            // ids and keep their status.
            unsendedEvents
        }

        // get session id
        val sessionId = batchEvents.firstOrNull { !it.sessionId.isNullOrBlank() }?.sessionId

        // remove events of other sessions from the batch
        if (!sessionId.isNullOrBlank()) {
            // Events with a null sessionId also count as another session and are removed.
            batchEvents.removeAll { isOtherSession(sessionId, it) }
        }

        // select events for the current batch
        val truncatedBatchEvents = batchEvents.take(batchMaxEvents).toMutableList()

        // assemble model
        val realSessionId = sessionId ?: sessionRepository.getSessionId()
        // A session id that is not numeric becomes null here. When no event carries a session id,
        // the repository's current id is used.
        val metaInfoDto = MetaInfoDto(
            realSessionId.toLongOrNull(),
            sessionRepository.getParam(SessionParam.Udid::class.java)?.value,
            sessionRepository.sessionPseudoUuid(),
        )
        val events = truncatedBatchEvents.map { event ->
            EventDto(
                idLogin = event.idLogin,
                idBase = event.idBase,
                locale = event.locale,
                eventOffset = event.offset,
                eventName = event.name,
                eventParams = event.jsonParams,
                geoData = event.geoData?.let { geoData -> GeoDataDto.fromGeoData(geoData)},
                geoWiFi = event.geoWifi?.map { geoWifi -> GeoWiFiDto.fromGeoWiFiDto(geoWifi)},
                geoMobileCell = event.geoMobileCell?.map { geoMobileCell -> GeoMobileCellDto.fromGeoMobileCellData(geoMobileCell)},
                screenName = event.screenName,
                )
        }
        val batch = BatchDto(metaInfoDto, events)
        val batchSendingEvents = truncatedBatchEvents.map { it.id }
        // Every ready event read for this batch that is not being sent goes into this list,
        // whether it was cut by the size limit or by the session filter.
        val batchSkippedEvents = unsendedEvents.map { it.id } - truncatedBatchEvents.map { it.id }.toSet()
        return BatchInfo(batch, batchSendingEvents, batchSkippedEvents)
    }
    private fun isOtherSession(sessionId: String, event: AnalyticsEvent): Boolean {
        return event.sessionId != sessionId
    }

    /**
     * On failure, statuses stay unchanged, so the events are still ReadyForSend and are read again
     * on the next cycle.
     */
    private suspend fun sendBatch(batchInfo: BatchInfo) {
        // Covers the default BatchInfo returned for a non-positive limit and an empty selection.
        if (batchInfo.includedEvents.isNullOrEmpty()) {
            return
        }
        Timber.tag("PriravikAnalytics").i("Sending batch...")
        val isSuccess = api.sendEvents(sessionRepository.getAuthToken(), batchInfo.batchDto)
        if (isSuccess) {
            // change status to Sended
            eventsRepository.updateStatus(batchInfo.includedEvents, AnalyticsEvent.Status.Sended)
            // Skipped events are marked Ignored only after a successful send.
            eventsRepository.updateStatus(batchInfo.excludedEvents?: emptyList(), AnalyticsEvent.Status.Ignored)
            Timber.tag("PriravikAnalytics").i("Sending batch: Success")
        } else {
            Timber.tag("PriravikAnalytics").e("Sending batch: Failed")
        }
    }
}
