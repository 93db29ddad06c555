/*
 * Builds the location-center options and the receiver that waits for a first fix. A debug fake
 * location is wired into those options. The options keep references to private helpers, which
 * supply the fake fix, the update delay and the caching flag whenever they are invoked.
 */
package app.location2

import android.os.SystemClock
import debugconfig.DebugOption
import debugconfig.EventLogger
import geo.GeoLocation
import geo.toLocationOrNull
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import location.FirstLocationReceiver
import location.LocationCenter
import location.LocationCenterOptions
import location.LocationReceiver

object LocationModule {
    /**
     * Updates use zero delay and caching is never disabled. The fake fix is rebuilt on each call
     * of the lambda, so changes to the debug settings are picked up.
     */
    fun createLocationSource(
        debugManager: EventLogger,
    ) = LocationCenterOptions(
        autoStopWhenUnsubscribe = true,
        fakeLocation = { buildDebugFix(debugManager) },
        updateDelay = ::zeroTimeout,
        isLocationCachingDisabled = ::falseFlag,
    )

    /**
     * Gives up waiting after three minutes, which is 180000 ms.
     */
    fun createPositionTracker(
        locationCenter: LocationCenter,
        scope: CoroutineScope,
    ): LocationReceiver = FirstLocationReceiver(
        locationCenter = locationCenter,
        timeoutMillis = TimeUnit.MINUTES.toMillis(3L),
        scope = scope,
    )

    // Fake location from the debug settings; null when disabled or both coordinates are zero.
    private fun buildDebugFix(debugManager: EventLogger): GeoLocation? {
        if (debugManager.readOption(DebugOption.IsFakeLocationEnabledOption) != true) return null
        val latitude = debugManager.readOption(DebugOption.FakeLocationLatOption) ?: 0.0
        val longitude = debugManager.readOption(DebugOption.FakeLocationLonOption) ?: 0.0
        // A missing coordinate counts as 0.0, so (0.0, 5.0) passes but (0.0, 0.0) yields null.
        val coordinates = (latitude to longitude)
            .takeIf { it.first != 0.0 || it.second != 0.0 }
            ?: return null
        // The fix is stamped with the current elapsed-realtime clock.
        return coordinates.toLocationOrNull(elapsedRealtime = SystemClock.elapsedRealtime())
    }

    private fun zeroTimeout(): Long = 0L

    private fun falseFlag(): Boolean = false
}
