/*
 * Turns the user's location id into a city parameter string, or null when the location or id is
 * missing or the id is negative.
 */
package app.user

import users.User

class GetUserCityParamUseCase {

    fun getCityId(
        user: User
    ): String? {
        return user.location?.id?.let { cityId ->
            if (cityId >= 0) {
                cityId.toString()
            } else {
                null
            }
        }
    }
}
