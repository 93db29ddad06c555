/*
 * Reads all stored notifications, converts them to PushMessage and returns only those under the
 * retention limit. Expired ones are gathered while filtering and then removed from the store in
 * one batch call, so each read also prunes old entries.
 */
package notifications

import app.notification.NotificationStore
import chat.mapping.toDomainMessage
import push.PushMessage
import dagger.Lazy
import java.util.concurrent.CopyOnWriteArrayList

class GetNotificationsUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    companion object {
        // 90 days in milliseconds
        private const val MESSAGE_DELETE_TTL = 7776000000L
    }

    private val repository: NotificationStore by lazy {
        notificationsRepositoryLazy.get()
    }

    suspend operator fun invoke(): List<PushMessage> {
        val oldUuids = CopyOnWriteArrayList<String>()
        val messages = repository.getAllNotifications()
            .map { it.toDomainMessage() }
            .filter { notification ->
                val isExpire = notification.elapsedMillis >= MESSAGE_DELETE_TTL
                if (isExpire) {
                    oldUuids.add(notification.uuid);
                }
                isExpire.not()
            }

        // Skips the delete call when nothing expired.
        if (oldUuids.isNotEmpty()) {
            repository.deleteByUuids(oldUuids)
        }
        return messages
    }
}
