package app.login4

import android.os.SystemClock

// Server timestamp (seconds) in milliseconds plus the time passed since it was received.
val LoginData.estimatedPositionMs: Long
    get() {
        val currentTime = SystemClock.elapsedRealtime()

        // Returns 0 without a positive server time, or if receiveTime is ahead of now.
        if (serverTimeStamp > 0 && receiveTime <= currentTime) {
            // E.g. 100 s received 2500 ms ago: 100000 + 2500 = 102500.
            return serverTimeStamp * 1000 + currentTime - receiveTime
        }

        return 0L
    }

val LoginData.isCancelled: Boolean
    get() = authCode == -4

/**
 * Null data or null flags yield false.
 */
val LoginData?.isActiveSession: Boolean
    get() = this?.flags?.showNewOrderDesignWithMap ?: false

val LoginData.isRejected: Boolean
    get() = authCode == -2

val LoginData.isPending: Boolean
    get() = authCode == 0
