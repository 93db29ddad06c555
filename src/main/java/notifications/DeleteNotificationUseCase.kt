/*
 * Deletes one stored notification by uuid and returns the store's Boolean result; the store is
 * resolved on first call.
 */
package notifications

import app.notification.NotificationStore
import dagger.Lazy

class DeleteNotificationUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String): Boolean {
        return repository.delete(uuid)
    }
}
