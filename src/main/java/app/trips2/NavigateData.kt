/*
 * Carries optional arguments for login or main-screen navigation; every field has a default.
 */
package app.trips2

import users.User

interface NavigateData {

    data class Login(
            val user: User? = null,
            val disableBackButton: Boolean = false
    ) : NavigateData

    data class Main(
            val rideId: Long? = null,
            val isSberbank: Boolean = false
    ) : NavigateData
}
