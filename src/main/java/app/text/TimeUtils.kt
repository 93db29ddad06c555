/*
 * Returns milliseconds elapsed on the monotonic clock since a location reading, or 0 when there is
 * none.
 */
package app.text

import android.os.SystemClock
import geo.GeoLocation

// unit: ms. monotonic time
fun elapsedSince(location: GeoLocation?): Long {
    if (location == null) return 0

    val monotonicMs: Long = SystemClock.elapsedRealtime()
    return monotonicMs - location.elapsedRealtime
}
