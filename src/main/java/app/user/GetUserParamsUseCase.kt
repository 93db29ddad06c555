/*
 * Builds the user parameter map: phone and auth key when they are not blank, plus the city id when
 * GetUserCityParamUseCase returns one.
 */
package app.user

import dagger.Lazy
import users.User

class GetUserParamsUseCase(
    getUserCityParamUseCaseLazy: Lazy<GetUserCityParamUseCase>
) {

    private val cityParamUseCase by lazy { getUserCityParamUseCaseLazy.get() }

    fun getUserParams(
        user: User
    ): Map<String, String> {
        // Each key is added only when it has a value, so the map can come back empty.
        return mutableMapOf<String, String>().apply {
            val phone = user.phone
            if (phone.isNotBlank()) {
                put("phone", phone)
            }
            user.authKey.let { authKey ->
                if (authKey.isNotBlank()) {
                    put("authKey", authKey)
                }
            }

            cityParamUseCase.getCityId(
                user = user
            )?.let { cityId ->
                put("city", cityId)
            }
        }
    }
}
