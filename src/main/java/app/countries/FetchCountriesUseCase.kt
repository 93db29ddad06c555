package app.countries

import app.country3.Country
import dagger.Lazy
import kotlinx.coroutines.flow.firstOrNull

/**
 * Отримує список країн — спочатку з наявних даних, а якщо список порожній,
 * то оновлює його і повертає результат.
 *
 * [updateCountriesUseCase] і [getCountriesUseCase] створюються ліниво,
 * лише під час першого звернення.
 *
 * onlyFromCache — повернути лише наявні дані без оновлення.
 */
class FetchCountriesUseCase(
    private val updateCountriesUseCaseLazy: Lazy<ResetCountries>,
    private val getCountriesUseCaseLazy: Lazy<GetCountriesUseCase>,
) {
    private val updateCountriesUseCase by lazy { updateCountriesUseCaseLazy.get() }
    private val getCountriesUseCase by lazy { getCountriesUseCaseLazy.get() }

    suspend operator fun invoke(onlyFromCache: Boolean = false): List<Country> {
        // Пробуємо спочатку отримати наявні дані
        val countries = getCountriesUseCase().firstOrNull()
        // Якщо потрібно лише з кешу, значення немає або вже є дані — повертаємо
        if (onlyFromCache || countries == null || countries.isNotEmpty()) return countries.orEmpty()
        // Якщо список порожній — оновлюємо
        updateCountriesUseCase.execute()
        return getCountriesUseCase().firstOrNull().orEmpty()
    }
}
