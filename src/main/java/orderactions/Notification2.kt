/*
 * Defines the typed notifications attached to order actions, each carrying a fixed type string.
 */
package orderactions

import java.util.concurrent.TimeUnit

sealed class Notification2(val type:String) {

    class CancelNotification(ttlMillis: Long = 0) :
        Notification2("CancelNotification") {
            /**
             * nanoTime is monotonic, so wall-clock changes do not affect expiry.
             */
            private val createTimeNs: Long = System.nanoTime()
            /**
             * With the default ttl of 0, isActive is already false after creation, because the sum
             * never exceeds a later nanoTime.
             */
            private val ttlNs: Long = TimeUnit.MILLISECONDS.toNanos(ttlMillis)
            /** Not expired yet */
            val isActive: Boolean get() = createTimeNs + ttlNs > System.nanoTime()
        }

    class DisallowSpeedUpSearch :
        Notification2("DisallowSpeedUpSearchNotification")
    class DisallowPaidWaiting :
        Notification2("DisallowPaidWaitingNotification")
    class DisallowTimeToGoOut :
        Notification2("DisallowTimeToGoOutNotification")
}
