package app.tracking

/** Tells whether the trip-tracking service is running now. */
interface TrackingChecker {
    fun isTrackingServiceRunning(): Boolean
}
