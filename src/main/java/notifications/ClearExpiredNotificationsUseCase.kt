package notifications

import app.notification.NotificationStore
import rt.a_2

class ClearExpiredNotificationsUseCase(notificationsRepositoryLazy: a_2<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    /**
     * Expiry is judged by the store against this caller-supplied time.
     */
    suspend operator fun invoke(currentTime: Long) {
        repository.deleteExpired(currentTime)
    }
}
