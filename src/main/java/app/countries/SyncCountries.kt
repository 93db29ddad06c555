package app.countries

import app.pushmessage.repository.PushMessageRepository
import dagger.Lazy as a_2

class SyncCountries(
    countryRepositoryLazy: a_2<PushMessageRepository>,
) {

    /**
     * Resolved on the first execute call, not at construction.
     */
    private val countryRepository by lazy { countryRepositoryLazy.get() }

    suspend fun execute() {
        countryRepository.uploadPending()
    }
}
