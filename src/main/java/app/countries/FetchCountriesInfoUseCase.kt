package app.countries

import app.country3.CountryInfo
import dagger.Lazy
import kotlinx.coroutines.flow.firstOrNull

/**
 * Отримує інформацію про країни — спочатку з наявних даних,
 * а якщо їх немає, то оновлює їх і повертає результат.
 *
 * [updateCountriesInfoUseCase] і [getCountriesInfoUseCase] створюються ліниво,
 * лише під час першого звернення.
 *
 * onlyFromCache — повернути лише наявні дані без оновлення.
 */
class FetchCountriesInfoUseCase(
    private val updateCountriesInfoUseCaseLazy: Lazy<SyncCountriesFromCache>,
    private val getCountriesInfoUseCaseLazy: Lazy<GetCountriesInfoUseCase>,
) {
    private val updateCountriesInfoUseCase by lazy { updateCountriesInfoUseCaseLazy.get() }
    private val getCountriesInfoUseCase by lazy { getCountriesInfoUseCaseLazy.get() }

    /**
     * With onlyFromCache an empty cache gives an empty list. Otherwise an empty result triggers
     * one sync and one re-read, with no retry if it is still empty.
     */
    suspend operator fun invoke(onlyFromCache: Boolean = false): List<CountryInfo> {
        // Пробуємо спочатку отримати наявні дані
        val countriesInfo = getCountriesInfoUseCase().firstOrNull() ?: emptyList()
        // Якщо потрібно лише з кешу або вже є дані — повертаємо
        if (onlyFromCache || countriesInfo.isNotEmpty()) return countriesInfo
        // Якщо даних немає — оновлюємо
        updateCountriesInfoUseCase.execute()
        return getCountriesInfoUseCase().firstOrNull() ?: emptyList()
    }
}
