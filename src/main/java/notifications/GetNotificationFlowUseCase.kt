/*
 * Exposes the store's notification stream as PushMessage values. Null emissions are dropped before
 * mapping, so collectors only receive converted non-null messages, each mapped as it is collected.
 */
package notifications

import app.notification.NotificationStore
import chat.mapping.toDomainMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import push.PushMessage
import dagger.Lazy

class GetNotificationFlowUseCase(notificationsRepositoryLazy: Lazy<NotificationStore>) {

    private val repository by lazy { notificationsRepositoryLazy.get() }

    operator fun invoke(): Flow<PushMessage> {
        return repository.observeNotifications().filterNotNull().map { it.toDomainMessage() }
    }
}
