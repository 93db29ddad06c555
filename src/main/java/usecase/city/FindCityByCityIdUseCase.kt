/*
 * Finds a city by id across the supplied countries.
 */
package usecase.city

import app.city.model.City
import app.country3.Country

/**
 * Функция поиска города из логики маппинга города до предложения
 */
class FindCityByCityIdUseCase {

    fun findByCityId(cityId: Int?, countries: List<Country>?): City? {
        return when {
            // Null, 0 and -1 count as no id. Otherwise all countries' cities are flattened and the
            // first match is returned.
            cityId === null || cityId == 0 || cityId == -1 || countries == null -> null
            else -> countries
                .flatMap { it.cities }
                .firstOrNull { cityId == it.id }
        }
    }
}
