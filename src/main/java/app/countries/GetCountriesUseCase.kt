package app.countries

import app.country3.Country
import app.countrymapping.CountryMapper
import app.pushmessage.repository.PushMessageRepository
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Сценарій: Отримати список всіх доступних країн (DTO → Domain).
 *
 * @param countryRepositoryLazy репозиторій, що створюється лише під час першого
 *   доступу до поля [countryRepository].
 */
class GetCountriesUseCase(
    countryRepositoryLazy: Lazy<PushMessageRepository>,
) {

    /**
     * Kotlin's default lazy is synchronized, so get() runs once even if the first accesses come
     * from several threads.
     */
    private val countryRepository: PushMessageRepository by lazy {
        countryRepositoryLazy.get()
    }

    /**
     * Отримати список країн (map CountryDto -> Country)
     * @return flow списку країн
     */
    operator fun invoke(): Flow<List<Country>> {
        // The repository is resolved when invoke() is called. Each emitted list is mapped
        // one-to-one during collection and keeps its order.
        return countryRepository.observeStatuses().map { list ->
            list.map { CountryMapper.map(it) }
        }
    }
}
