/*
 * Carries the data for building a notification: texts, progress, intents, order details and
 * actions. Only activeNotificationData can be reassigned, and the actions list can be emptied in
 * place.
 */
package notification

import android.app.PendingIntent
import androidx.core.util.Pair

data class NotificationDataset(
    val title: String?,
    val content: String?,
    val carNumber: String?,
    val tariffCategoryCode: String?,
    val tariffIds: List<Int>?,
    val currentProgress: Float?,
    val contentIntent: PendingIntent?,
    val fullScreenIntent: PendingIntent?,
    val orderId: Long?,
    val orderStatus: String?,
    val isChainOrder: Boolean?,
    val isDriverAccept: Boolean?,
    val dateStart: String?,
    val actions: MutableList<NotificationAction>,
    var activeNotificationData: Pair<String, String>? = null,
    val isIndeterminateProgress: Boolean = false
) {
    /**
     * Recomputed on each read, so it follows later assignments to activeNotificationData.
     */
    val hasActiveNotificationData: Boolean
        get() = activeNotificationData != null

    fun clearActions() {
        actions.clear()
    }
}
