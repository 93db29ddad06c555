/*
 * Resolves a city from a place id and/or coordinates through the lazily obtained LocationResolver
 * and wraps the outcome in a Result.
 */
package usecase.city

import app.city.model.City
import app.linkitems.Result
import app.pushtoken.mapper.toDomain
import geo.location.LocationResolver
import javax.inject.Provider

class GetCityUseCase(cityRepositoryLazy: Provider<LocationResolver>) {

    private val cityRepositoryLazy = lazy { unwrapCityRepository(cityRepositoryLazy) }

    private fun getCityRepository(): LocationResolver = this.cityRepositoryLazy.value

    private fun unwrapCityRepository(provider: Provider<LocationResolver>): LocationResolver {
        return provider.get()
    }

    suspend operator fun invoke(placeId: Int?, latitude: Double?, longitude: Double?): Result<City> {
        // A resolved entry with id -1 is dropped as not found, so, like a null, it yields
        // Failure(null).
        val city = getCityRepository().resolve(placeId, latitude, longitude)
            ?.takeUnless { it.id == -1 }
            ?.toDomain()

        return when (city) {
            null -> Result.Failure(null)
            else -> Result.Success(city)
        }

    }
}
