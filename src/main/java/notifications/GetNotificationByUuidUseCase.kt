/*
 * Loads one stored notification by uuid and maps it to a PushMessage. A null lookup or a null
 * mapping result becomes Result.Failure(null); otherwise Result.Success wraps the mapped message.
 */
package notifications

import app.linkitems.Result
import app.notification.NotificationStore
import chat.mapping.toDomainMessage
import push.PushMessage
import dagger.Lazy

class GetNotificationByUuidUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    suspend operator fun invoke(uuid: String): Result<PushMessage> {
        val messageDto = repository.getNotification(uuid)
        return messageDto?.toDomainMessage()?.let { Result.Success(it) } ?: Result.Failure(null)
    }
}
