package app.countries

import app.country3.CountryInfo
import app.countrymapping.CountryInfoMapper
import app.pushmessage.repository.PushMessageRepository
import dagger.Lazy
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Сценарій: Отримати інформацію про всі доступні країни (DTO → Domain).
 *
 * @param countryRepositoryLazy репозиторій, що створюється лише під час першого
 *   доступу до поля [countryRepository].
 */
class GetCountriesInfoUseCase(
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
     * Отримати інформацію про країни (map CountryInfoDto -> CountryInfo)
     * @return flow списку country info
     */
    operator fun invoke(): Flow<List<CountryInfo>> {
        // The repository is resolved when invoke() is called. The mapping runs per emission during
        // collection and keeps the list's size and order.
        return countryRepository.observeMessages().map { list ->
            list.map { CountryInfoMapper.map(it) }
        }
    }
}
