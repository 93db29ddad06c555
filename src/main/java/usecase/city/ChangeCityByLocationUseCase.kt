/*
 * Resolves the city for a coordinate pair, reusing earlier lookups, and asks the suggest-change
 * step to switch to it unless the user's current location already has that city's id. Each
 * dependency is fetched from its provider only on first use and then kept for this instance.
 */
package usecase.city

import app.city.model.City
import app.user.GetUserUseCase
import app.linkitems.Result
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Provider

class ChangeCityByLocationUseCase(
    legacySuggestChangeCityFromPointLazy: Provider<SuggestChangeCityUseCase>,
    getCityUseCaseLazy: Provider<GetCityUseCase>,
    getUserUseCaseLazy: Provider<GetUserUseCase>
) {

    /**
     * Kotlin's default lazy is synchronized, so provider.get() runs at most once per instance even
     * when calls overlap.
     */
    private val suggestChangeCity: Lazy<SuggestChangeCityUseCase> = lazy {
        unwrapSuggestChangeCity(legacySuggestChangeCityFromPointLazy)
    }

    private fun getSuggestChangeCity(): SuggestChangeCityUseCase = suggestChangeCity.value

    private val cityUseCase: Lazy<GetCityUseCase> = lazy {
        unwrapCityUseCase(getCityUseCaseLazy)
    }

    private fun getCityUseCase(): GetCityUseCase = cityUseCase.value

    private val userUseCase: Lazy<GetUserUseCase> = lazy {
        unwrapUserUseCase(getUserUseCaseLazy)
    }

    private fun getUserUseCase(): GetUserUseCase = userUseCase.value

    /**
     * Keyed by the exact latitude and longitude pair. Only successful lookups are stored, so a
     * failed lookup is retried on the next call.
     */
    private val cache = ConcurrentHashMap<Pair<Double, Double>, City>()

    suspend operator fun invoke(latitude: Double, longitude: Double) {

        val key = Pair(latitude, longitude)

        val city = cache[key] ?: run {
            when (val result = getCityUseCase().invoke(placeId = null, latitude = latitude, longitude = longitude)) {
                is Result.Success -> {
                    cache[key] = result.data
                    result.data
                }

                else -> {
                    cache.remove(key)
                    null
                }
            }
        }

        if (city == null) return

        // A user with no location never matches here, so the change is still suggested.
        if (getUserUseCase().getUser().location?.id == city.id) return

        getSuggestChangeCity().changeCity(city)
    }

    private fun unwrapCityUseCase(provider: Provider<GetCityUseCase>): GetCityUseCase =
        provider.get()

    private fun unwrapUserUseCase(provider: Provider<GetUserUseCase>): GetUserUseCase =
        provider.get()

    private fun unwrapSuggestChangeCity(provider: Provider<SuggestChangeCityUseCase>): SuggestChangeCityUseCase {
        return provider.get()
    }
}
