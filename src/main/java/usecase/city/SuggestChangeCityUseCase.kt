/*
 * Contract for proposing that the user switch to the given city.
 */
package usecase.city

import app.city.model.City

interface SuggestChangeCityUseCase {

    suspend fun changeCity(city: City)
}
