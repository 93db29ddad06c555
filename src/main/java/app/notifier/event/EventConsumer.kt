/*
 * Checks an event id against the GUID repository, resolved lazily, and returns its answer.
 */
package app.notifier.event

import auth.guid.GuidRepository
import dagger.Lazy

class EventConsumer(
    private val repositoryLazy: Lazy<GuidRepository>
) {
    private val repository by lazy { repositoryLazy.get() }

    suspend fun consumeEvent(eventId: String): Boolean =
        repository.checkGuid(eventId)
}
