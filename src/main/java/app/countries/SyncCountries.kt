/*
 * Exposes the repository's uploadPending as a suspend action, resolving the injected Lazy only
 * when execute first runs.
 */
package app.countries

import app.pushmessage.repository.PushMessageRepository
import dagger.Lazy

class SyncCountries(
    countryRepositoryLazy: Lazy<PushMessageRepository>,
) {

    private val countryRepository by lazy { countryRepositoryLazy.get() }

    suspend fun execute() {
        countryRepository.uploadPending()
    }
}
