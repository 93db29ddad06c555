package app.notifier.event

import auth.guid.GuidRepository
import dagger.Lazy as Provider

class EventConsumer(
    private val repositoryLazy: Provider<GuidRepository>
) {
    /**
     * The repository is taken from the provider on first use, not at construction.
     */
    private val repository by lazy { repositoryLazy.get() }

    suspend fun consumeEvent(eventId: String): Boolean =
        repository.checkGuid(eventId)
}
