/*
 * Decides whether to offer a location-based suggestion and publishes each step as a ViewState.
 * update launches runStart on a private coroutine scope. runStart reads the settings, tries the
 * cached location from LocationCenter and falls back to a listener-based fetch with a 4000 ms
 * timeout. It then compares the result with the last accepted location using time and distance
 * windows. States go through a shared flow that replays one value, so current and state show the
 * latest one. cancel and reset stop the running job, detach the listener and emit Failure then
 * Idle; reset also forgets lastLocation.
 */
package belromex.impl

import app.logging3.logInfo
import app.logging3.logSevereError
import app.place.RouteAddress
import app.place.SearchEntryPoint
import app.text.elapsedSince
import buildconfig.BuildConfiguration
import geo.GeoLocation
import geo.fastDistanceBetween
import geo.hasAccuracy
import kotlin.coroutines.resume
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import location.LocationCenter
import location.LocationCenterListener
import location.TrackingState
import app.settings2.ListParameters
import session.TrackingSession
import settings.GetSettingsUseCase
import state.ViewState

internal class BelroMexManagerImpl(
    private val buildConfiguration: BuildConfiguration,
    private val locationCenter: LocationCenter,
    private val getSettingsUseCase: GetSettingsUseCase,
    private val getObjectSystemParameterUseCase: ListParameters,
) : TrackingSession {

    /**
     * Set by fetchLocation so that cancelJobs and the catch block in fetchLocation can remove it
     * from LocationCenter.
     */
    @Volatile
    private var locationListener: LocationCenterListener? = null

    /**
     * Location from the last run that reached Ready; the time and distance windows compare against
     * it, and only reset clears it.
     */
    @Volatile
    private var lastLocation: GeoLocation? = null

    @Volatile
    private var stateJob: Job? = null

    /**
     * Job launched by cancelJobs to emit Failure and Idle; update cancels it before starting a new
     * run, so a pending Failure and Idle cannot follow the new run's states.
     */
    @Volatile
    private var locationJob: Job? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the scope; the handler logs the error
     * and calls cancelJobs with a plain Exception, so observers see Failure then Idle.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineExceptionHandler { _, throwable ->
            logSevereError(this, throwable)
            cancelJobs(Exception())
        },
    )
    /**
     * Only the latest state is replayed, and current reads it from the replay cache, so current is
     * null until the first emission.
     */
    private val stateFlow = MutableSharedFlow<ViewState>(
        replay = 1,
    )

    override val current: ViewState?
        get() = stateFlow.replayCache.firstOrNull()

    override val state: Flow<ViewState>
        get() = stateFlow.asSharedFlow()

    override fun update(event: RouteAddress?) {
        if (buildConfiguration.isDebug) {
            val currentState = current?.javaClass?.simpleName
            val jobActive = stateJob?.isActive == true
            logInfo("[BelroMex] Start (current state: $currentState, job active: $jobActive)")
        }
        // Calls made while InProgress are ignored, so a fetch or the pause before Ready is not
        // restarted.
        if (current != ViewState.InProgress) {
            locationJob?.cancel()
            stateJob?.cancel()
            stateJob = scope.launch {
                runStart(event)
            }
            // If the job ends with a cause (cancelled or thrown) while the state is still
            // InProgress, onJobFinished emits Idle so the state does not stay InProgress.
            stateJob?.invokeOnCompletion {
                onJobFinished(it)
            }
        }
    }

    override fun cancel() {
        cancelJobs(exception = null)
    }

    override fun reset() {
        if (buildConfiguration.isDebug) {
            logInfo("[BelroMex] Reset")
        }
        lastLocation = null
        cancel()
    }

    /**
     * The listener is removed here, but the locationListener field keeps its value; the Failure
     * and Idle states are emitted on a new locationJob.
     */
    private fun cancelJobs(exception: Throwable?) {
        if (buildConfiguration.isDebug) {
            logInfo("[BelroMex] Cancel ${Thread.currentThread().id}")
        }
        stateJob?.cancel()
        locationListener?.let { listener ->
            locationCenter.removeListener(
                listener,
            )
        }
        locationJob = scope.launch {
            changeStates(ViewState.Failure(exception), ViewState.Idle)
        }
    }

    private fun onJobFinished(cause: Throwable?) {
        if (cause != null && current == ViewState.InProgress) {
            scope.launch {
                changeStates(ViewState.Idle)
            }
        }
    }

    private suspend fun changeStates(vararg states: ViewState) {
        if (buildConfiguration.isDebug) {
            logInfo("[BelroMex] changeState: ${states.joinToString { getStateName(it) }}")
        }
        states.forEach {
            stateFlow.emit(it)
        }
    }

    private fun getStateName(state: ViewState) = state.javaClass.simpleName

    private suspend fun runStart(event: RouteAddress?) {
        // Without BelroMex settings the run emits Failure then Idle and never touches location.
        val belroMex = getSettingsUseCase.getSettings()?.belroMex
        if (belroMex == null) {
            changeStates(ViewState.Failure())
            changeStates(ViewState.Idle)
            return
        }
        val permissibleRadius = belroMex.permissibleRadius.toFloat()
        val distanceWindow = belroMex.distanceWindow
        // Scaled by 1000 before it is compared with elapsedSince; a setting of 30 becomes 30000.
        val timeWindow = belroMex.timeWindow * 1000L

        val cachedLocation = loadCachedLocation()
        // The cached location is used only if its accuracy fits the radius; otherwise
        // requestNewLocation emits InProgress and fetches a new one.
        var location = cachedLocation.takeIf { isWithinRadiusCheck(it, permissibleRadius) }

        if (location == null) {
            location = requestNewLocation(permissibleRadius)
        }

        // A null location fails the radius check, so in every branch below a null location gives
        // shouldSuggest false.
        val isWithinRadius = isWithinRadiusCheck(location, permissibleRadius)
        val isTimeWindow = isFreshCheck(location, timeWindow)
        // isCloseToCheck returns true when either location is missing.
        val isDistanceWindow = isCloseToCheck(lastLocation, location, distanceWindow)
        val isLastLocationTimeWindow = lastLocation?.let { isFreshCheck(it, timeWindow) } ?: false

        // Without an event the rule for automatic requests applies
        val shouldSuggest = when (event?.localSource) {
            // Suggest when the location is accurate enough and at least one holds: it is stale, it
            // moved at least distanceWindow, the previous location is stale, or there is none.
            // With a fresh location 50 m from a fresh lastLocation and distanceWindow 100, all
            // four are false, so nothing is suggested.
            SearchEntryPoint.Auto -> {
                isWithinRadius && (!isTimeWindow || !isDistanceWindow || !isLastLocationTimeWindow || lastLocation == null)
            }

            // Deep-link events never produce a suggestion.
            SearchEntryPoint.Deeplink -> false
            else -> {
                if (event != null) {
                    // Other events must also have moved at least distanceWindow from lastLocation,
                    // in addition to one of the freshness conditions.
                    isWithinRadius && !isDistanceWindow && (!isTimeWindow || !isLastLocationTimeWindow || lastLocation == null)
                } else {
                    isWithinRadius && (!isTimeWindow || !isDistanceWindow || !isLastLocationTimeWindow || lastLocation == null)
                }
            }
        }

        if (!shouldSuggest) {
            changeStates(ViewState.Failure())
        } else {
            changeStates(ViewState.InProgress)
            // While this 400 ms pause runs the state is InProgress, so update ignores new events.
            delay(400L)
            if (location != null) {
                changeStates(ViewState.Ready(event, location))
            } else {
                changeStates(ViewState.Failure(Exception("Location is null")))
            }
            // lastLocation changes only when a suggestion was made, so rejected runs do not move
            // the reference point.
            lastLocation = location
        }

        // Every run that finishes ends with Idle, whatever the outcome.
        changeStates(ViewState.Idle)
    }

    private suspend fun requestNewLocation(permissibleRadiusValue: Float): GeoLocation? {
        changeStates(ViewState.InProgress)
        // The same 4000 ms bounds both withTimeout and LocationCenter.requestLocation.
        return fetchLocation(4000L, permissibleRadiusValue)
    }

    private suspend fun loadCachedLocation(): GeoLocation? {
        return locationCenter.awaitLocation()
    }

    /**
     * Returns the first location that fits the radius, or null if tracking stops, the timeout
     * fires or the request fails.
     */
    private suspend fun fetchLocation(timeout: Long, permissibleRadius: Float): GeoLocation? {
        return try {
            if (buildConfiguration.isDebug) {
                logInfo("[BelroMex] getLocation $timeout")
            }
            withTimeout(timeout) {
                suspendCancellableCoroutine<GeoLocation?> { continuation ->
                    locationListener = object : LocationCenterListener {
                        override fun onLocationCenterStateChanged(
                            state: TrackingState,
                            additionalData: Any?,
                        ) {
                            when (state) {
                                TrackingState.STOPPED -> {
                                    locationCenter.removeListener(this)
                                    // The listener callback and the launched request can both try
                                    // to resume; a second resume throws, and runCatching absorbs
                                    // it.
                                    runCatching {
                                        continuation.resume(null)
                                    }
                                }

                                else -> {}
                            }
                        }

                        override fun onLocationChanged(location: GeoLocation?) {
                            if (isWithinRadiusCheck(location, permissibleRadius)) {
                                locationCenter.removeListener(this)
                                runCatching {
                                    continuation.resume(location)
                                }
                            }
                        }
                    }
                    locationListener?.let { listener ->
                        locationCenter.addListener(listener)
                        // Launched in withTimeout's scope, so withTimeout waits for this child and
                        // a timeout cancels it.
                        launch {
                            val locationFromLast = locationCenter.requestLocation(timeout)
                            locationListener?.let {
                                // The requested location is fed through the listener, so it gets
                                // the same radius check and resume path as pushed updates.
                                it.onLocationChanged(locationFromLast)
                                locationCenter.awaitLocationResult()
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            locationListener?.let {
                locationCenter.removeListener(it)
                locationListener = null
            }
            // Rethrows if the caller itself was cancelled, so only timeouts and other failures
            // become null.
            currentCoroutineContext().ensureActive()
            null
        }
    }

    private fun isWithinRadiusCheck(location: GeoLocation?, radius: Float): Boolean {
        if (location != null && location.hasAccuracy()) {
            val accuracy = location.accuracy ?: 0f
            // Accuracy is rounded up before comparing: 49.2 becomes 50 and passes a radius of 50,
            // while 50.1 becomes 51 and fails. A radius of 0 or less always fails.
            return radius > 0f && ceil(accuracy) <= radius
        }
        return false
    }

    private fun isCloseToCheck(lastLocation: GeoLocation?, location: GeoLocation?, distanceWindow: Int): Boolean {
        return if (location != null && lastLocation != null) {
            location.fastDistanceBetween(lastLocation) < distanceWindow
        } else {
            true
        }
    }

    /**
     * A null location counts as not fresh.
     */
    private fun isFreshCheck(location: GeoLocation?, timeWindow: Long): Boolean {
        return location != null && elapsedSince(location) < timeWindow
    }
}
