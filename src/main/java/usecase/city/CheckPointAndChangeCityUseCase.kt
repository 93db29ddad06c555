/*
 * Picks a city from a city id, a base id or coordinates and asks the suggest-change step to switch
 * to it when it differs from the user's current location. It first tries the cached country list
 * through the two finders. Build type and which id disagrees with the stored location decide which
 * finder runs. When that yields nothing, it falls back to the resolver-backed GetCityUseCase.
 * Every dependency is obtained from its provider only on first use.
 */
package usecase.city

import app.city.model.City
import app.countries.FetchCountriesUseCase
import app.linkitems.Result
import app.user.GetUserUseCase
import buildconfig.BuildConfiguration
import javax.inject.Provider

class CheckPointAndChangeCityUseCase(
    legacySuggestChangeCityFromPointLazy: Provider<SuggestChangeCityUseCase>,
    buildConfigurationLazy: Provider<BuildConfiguration>,
    getUserUseCaseLazy: Provider<GetUserUseCase>,
    findCityByCityIdUseCaseLazy: Provider<FindCityByCityIdUseCase>,
    findCityByPlaceIdUseCaseLazy: Provider<FindCityByPlaceIdUseCase>,
    getCityUseCaseLazy: Provider<GetCityUseCase>,
    fetchCountryUseCaseLazy: Provider<FetchCountriesUseCase>,
) {

    private val suggestChangeCity: Lazy<SuggestChangeCityUseCase> = lazy {
        unwrapSuggestChangeCity(legacySuggestChangeCityFromPointLazy)
    }
    private val fetchCountry: Lazy<FetchCountriesUseCase> = lazy {
        unwrapFetchCountry(fetchCountryUseCaseLazy)
    }
    private val buildConfiguration: Lazy<BuildConfiguration> = lazy {
        unwrapBuildConfiguration(buildConfigurationLazy)
    }

    private val userUseCase: Lazy<GetUserUseCase> = lazy {
        unwrapUserUseCase(getUserUseCaseLazy)
    }


    private val findCityByCityIdUseCase: Lazy<FindCityByCityIdUseCase> = lazy {
        unwrapFindCityByCityId(findCityByCityIdUseCaseLazy)
    }


    private val findCityByPlaceIdUseCase: Lazy<FindCityByPlaceIdUseCase> = lazy {
        unwrapFindCityByPlaceId(findCityByPlaceIdUseCaseLazy)
    }


    private val cityUseCase: Lazy<GetCityUseCase> = lazy {
        unwrapCityUseCase(getCityUseCaseLazy)
    }

    private fun getCityUseCase(): GetCityUseCase = cityUseCase.value

    private fun unwrapCityUseCase(provider: Provider<GetCityUseCase>): GetCityUseCase =
        provider.get()

    private fun getUserUseCase(): GetUserUseCase = userUseCase.value

    private fun unwrapUserUseCase(provider: Provider<GetUserUseCase>): GetUserUseCase =
        provider.get()


    private fun getSuggestChangeCity(): SuggestChangeCityUseCase = suggestChangeCity.value

    private fun unwrapSuggestChangeCity(provider: Provider<SuggestChangeCityUseCase>): SuggestChangeCityUseCase {
        return provider.get()
    }

    private fun unwrapFindCityByCityId(provider: Provider<FindCityByCityIdUseCase>): FindCityByCityIdUseCase {
        return provider.get()
    }

    private fun unwrapFindCityByPlaceId(provider: Provider<FindCityByPlaceIdUseCase>): FindCityByPlaceIdUseCase {
        return provider.get()
    }


    private fun getFindCityByPlaceId(): FindCityByPlaceIdUseCase = findCityByPlaceIdUseCase.value

    private fun getFindCityByCityId(): FindCityByCityIdUseCase = findCityByCityIdUseCase.value

    private fun getFetchCountry(): FetchCountriesUseCase = fetchCountry.value

    private fun unwrapFetchCountry(provider: Provider<FetchCountriesUseCase>): FetchCountriesUseCase {
        return provider.get()
    }

    private fun getBuildConfiguration(): BuildConfiguration = buildConfiguration.value

    private fun unwrapBuildConfiguration(provider: Provider<BuildConfiguration>): BuildConfiguration {
        return provider.get()
    }

    /**
     * True when the configured package name is non-blank and contains a fixed marker, compared
     * case-insensitively; a true result turns off the base-id lookup in invoke.
     */
    private fun isBrandBuild(): Boolean {
        val packageName = getBuildConfiguration().packageName
        return packageName.isNotBlank() && packageName.lowercase().contains("acmecab".lowercase())
    }

    suspend operator fun invoke(cityId: Int?, baseId: Int?, latitude: Double?, longitude: Double?) {

        val user = getUserUseCase().getUser()
        val location = user.location
        // Reads only the countries already cached. A null list makes both finders return null,
        // which sends control to the resolver fallback.
        val countries = getFetchCountry().invoke(onlyFromCache = true)

        // Order matters: the base-id branch wins when both conditions hold. For example, in a
        // non-brand build with location id 3 and baseId 8, all countries are searched for city id
        // 8. In a brand build with location placeId 5 and cityId 7, the first country's cities are
        // searched for placeId 7. The elvis applies to the whole when, so a finder miss also falls
        // back to resolving by cityId plus coordinates, where any non-Success result becomes null.
        val city = when {
            !isBrandBuild() && baseId != location?.id -> getFindCityByCityId().findByCityId(baseId, countries)
            location?.placeId != cityId -> getFindCityByPlaceId().findByPlaceId(cityId, countries)
            else -> null
        } ?: (getCityUseCase().invoke(placeId = cityId, latitude, longitude) as? Result.Success<City>)?.data

        if (city == null) return

        // No suggestion is made when the chosen city is already the user's location; a null
        // location always leads to a suggestion.
        if (location != null && city.id == location.id) {
            return
        }

        getSuggestChangeCity().changeCity(city)
    }
}
