package app.countries

import app.pushmessage.repository.PushMessageRepository
import rt.a_2

class SyncCountriesFromCache(
    countryRepositoryLazy: a_2<PushMessageRepository>,
) {

    /**
     * Resolved on the first execute call, not at construction.
     */
    private val countryRepository by lazy { countryRepositoryLazy.get() }

    suspend fun execute() {
        countryRepository.flushPending()
    }
}
