/*
 * Adapts the user use case to CityLocation. Each getter re-reads the user and returns null when no
 * location is set.
 */
package profile

import app.hostmanager.CityLocation
import app.user.GetUserUseCase

object ProfileProvider {

    fun create(getUserUseCase: GetUserUseCase): CityLocation = object : CityLocation {
        override fun getCityId(): Int? = getUserUseCase.getUser().location?.id
        override fun getDatacenterGuid(): String? = getUserUseCase.getUser().location?.datacenterGuid
    }
}
