/*
 * Stores an event id in the GUID repository, which Dagger resolves lazily on first call.
 */
package app.notifier.event

import auth.guid.GuidRepository
import dagger.Lazy

class EventDispatcher(
    private val repositoryLazy: Lazy<GuidRepository>
) {
    private val repository by lazy { repositoryLazy.get() }

    suspend fun dismissEvent(eventId: String) {
        repository.storeGuid(eventId)
    }
}
