/*
 * Converts a PushMessage to its data form and writes it, updating when saveIfExist is true and
 * inserting otherwise; returns the store's Boolean result.
 */
package notifications

import app.notification.NotificationStore
import chat.mapping.toDataMessage
import push.PushMessage
import dagger.Lazy

class SaveNotificationUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(notification: PushMessage, saveIfExist: Boolean): Boolean {
        return if (saveIfExist) repository.update(notification.toDataMessage())
        else repository.insert(notification.toDataMessage())
    }
}
