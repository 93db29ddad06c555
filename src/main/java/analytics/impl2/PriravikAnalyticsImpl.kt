/*
 * Takes analytics calls and runs the work on a private background coroutine scope, so every public
 * method returns without waiting. Events are stored through the events repository, except the
 * start-session event, which instead triggers initialization. Initialization loads config from the
 * initializer, hands the session id flow to the host repository, initializes config and restores
 * the session, then starts batching and installs a crash handler. Any failure resets the session
 * repository, so a later start-session event can try again.
 */
package analytics.impl2

import analytics.ConfigRepository
import analytics.EventsRepository
import analytics.HostRepository
import analytics.SessionRepository
import domain.BatchManager

import com.priravik.analytics.data.entity.SystemEvent
import com.priravik.analytics.data.models.DataRequest
import com.priravik.analytics.data.models.DataResponse
import com.priravik.analytics.data.models.InitializationState
import com.priravik.analytics.data.models.SessionParam

import java.util.concurrent.CancellationException

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import logging.AppLogger

internal class PriravikAnalyticsImpl(
    private val initializer: AnalyticsInitializer,
    private val hostRepository: HostRepository,
    private val configRepository: ConfigRepository,
    private val sessionRepository: SessionRepository,
    private val eventsRepository: EventsRepository,
    private val batchManager: BatchManager
) : Analytics {

    /**
     * Exceptions that escape launched work reach CoroutineErrorHandler, which only logs them.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Default + CoroutineErrorHandler())
    /**
     * Holds the running initialization so that repeated start-session events do not launch a
     * second one.
     */
    private var initJob: Job? = null

    override suspend fun getData(request: DataRequest): DataResponse {
        return when (request) {
            is DataRequest.SessionPseudoUuid -> DataResponse.StringValue(
                sessionRepository.sessionPseudoUuid()
            )
        }
    }

    override fun addSessionParam(value: SessionParam) {
        AppLogger.tag(TAG).info("Add session param: $value")
        scope.launch {
            sessionRepository.addParam(value)
        }
    }

    override fun logEvent(name: String, params: Map<String, String>) {
        scope.launch {
            saveEvent(name, params)
        }
    }

    private suspend fun saveEvent(name: String, params: Map<String, String>) {
        // A start-session event is never stored; it only triggers initialization. Other events are
        // stored whatever the initialization state is.
        if (!tryStartSession(name)) {
            eventsRepository.store(name, params)
        }
        AppLogger.tag(TAG).info("Log event: $name [${params.map { "${it.key}:${it.value}" }.joinToString(" | ")}]")
    }

    private fun tryStartSession(name: String): Boolean {
        return if (name == SystemEvent.StartSession.name) {
            startInitialization()
            true
        } else {
            false
        }
    }

    /**
     * Synchronized makes the check and the assignment of initJob atomic when several threads log
     * events at once.
     */
    @Synchronized
    private fun startInitialization() {
        // Returns early if a launch is still active or the session state has already left Unknown.
        if (initJob?.isActive == true || sessionRepository.getInitializationState().value != InitializationState.Unknown) {
            return
        }
        initJob = scope.launch {
            try {
                AppLogger.tag(TAG).info("Initialize analytics...")
                // The flow is fetched before the config loads, but it reaches the host repository
                // only once the config is non-null.
                val sessionIdFlow = initializer.observeSessionId()
                val config = initializer.loadConfig()
                if (config == null) {
                    AppLogger.tag(TAG).info("AnalyticsConfig must be not null")
                    AppLogger.tag(TAG).error("Failed to initialize analytics")
                    sessionRepository.reset()
                    return@launch
                }

                hostRepository.setHostProvider(sessionIdFlow)
                // The && short-circuits, so restore() runs only if configRepository.init succeeds.
                val isInitialized = configRepository.init(config) &&
                        sessionRepository.restore()

                if (isInitialized) {
                    batchManager.start()
                    // The previous handler is captured so that crashes still reach it after the
                    // error event is saved.
                    val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
                    // Record the crash as an event, then pass it on to the previous handler
                    Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                        try {
                            // runBlocking holds the crashing thread until the error event has been
                            // stored.
                            runBlocking {
                                val params = buildErrorParams(e)
                                saveEvent("appError", params)
                            }
                        } finally {
                            defaultHandler?.uncaughtException(thread, e)
                        }
                    }
                } else {
                    AppLogger.tag(TAG).error("Failed to initialize analytics")
                    sessionRepository.reset()
                }
            } catch (e: Throwable) {
                AppLogger.tag(TAG).error("Failed to initialize analytics")
                sessionRepository.reset()
                AppLogger.logThrowable(e)
                // A cancelled job is still logged and reset, then the exception is rethrown so the
                // coroutine ends as cancelled.
                if (e is CancellationException) throw e
            }
        }
    }

    private fun buildErrorParams(throwable: Throwable): Map<String, String> {
        val packageName = configRepository.getConfig().value?.appStartInfo?.applicationId
        val stacktrace = throwable.stackTrace
        // This takes the first frame whose class starts with the app's applicationId. With no
        // config or no match, it falls back to the last frame. An empty stack leaves the location
        // fields as empty strings.
        val element = stacktrace.firstOrNull {
            packageName?.let { pName -> it.className.startsWith(pName) } ?: false
        } ?: stacktrace.lastOrNull()

        return buildMap<String, String> {
            put("type", throwable::class.java.name)
            put("message", throwable.message.orEmpty())
            put("className", element?.className.orEmpty())
            put("methodName", element?.methodName.orEmpty())
            put("lineNumber", element?.lineNumber?.toString().orEmpty())
        }
    }

    private class CoroutineErrorHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        /**
         * This only logs the exception; the failed work is not retried.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLogger.logThrowable(exception)
        }
    }

    companion object {
        private const val TAG = "PriravikAnalytics"
    }
}
