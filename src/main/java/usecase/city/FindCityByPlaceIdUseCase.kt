package usecase.city

import app.city.model.City
import app.country3.Country

/**
 * Функция поиска города из логики маппинга города до предложения
 */
class FindCityByPlaceIdUseCase {

    fun findByPlaceId(placeId: Int?, countries: List<Country>?): City? {
        return when {
            // Null, 0 and -1 mean no place id. A place id that exists only in a later country
            // still gives null.
            placeId === null || placeId == 0 || placeId == -1 || countries == null -> null
            // Only the cities of the first country are searched
            else -> countries
                .firstOrNull()
                ?.cities
                ?.firstOrNull { placeId == it.placeId }
        }
    }
}
