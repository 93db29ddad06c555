/*
 * Holds one notification action: an icon resource, an optional title and an optional pending
 * intent.
 */
package notification

import android.app.PendingIntent

data class NotificationAction(
    val iconResource: Int,
    val title: String?,
    val pendingIntent: PendingIntent?
)
