/*
 * Deletes stored notifications that have expired as of the given time; the store is taken from the
 * Dagger Lazy on first call.
 */
package notifications

import app.notification.NotificationStore
import dagger.Lazy

class ClearExpiredNotificationsUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(currentTime: Long) {
        repository.deleteExpired(currentTime)
    }
}
