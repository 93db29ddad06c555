/*
 * Looks up the current user's location id, fetches countries (cache-only when asked) and matches
 * them through CountryLookup, resolving both injected dependencies lazily on first use.
 */
package app.countries

import app.country3.Country
import app.linkitems.Result
import app.user.GetUserUseCase
import dagger.Lazy

class GetUserCountryUseCase(
    private val getUserUseCaseLazy: Lazy<GetUserUseCase>,
    private val fetchCountriesUseCaseLazy: Lazy<FetchCountriesUseCase>,
) {
    private val getUserUseCase by lazy { getUserUseCaseLazy.get() }
    private val fetchCountriesUseCase: FetchCountriesUseCase by lazy { fetchCountriesUseCaseLazy.get() }

    suspend fun getUserCountry(onlyFromCache: Boolean): Result<Country> {
        val user = getUserUseCase.getUser()
        val cityId = user.location?.id
        val countries = fetchCountriesUseCase(onlyFromCache)
        val country = CountryLookup.findCountryByCityId(cityId, countries)
        // A null lookup result becomes a Failure with a null cause, so callers get no exception to
        // inspect.
        return if (country != null) {
            Result.Success(country)
        } else {
            Result.Failure(null)
        }
    }
}
