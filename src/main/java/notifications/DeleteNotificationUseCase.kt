package notifications

import app.notification.NotificationStore
import rt.a_2

class DeleteNotificationUseCase(notificationsRepositoryLazy: a_2<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String): Boolean {
        // Passes the store's Boolean result through unchanged.
        return repository.delete(uuid)
    }
}
