/*
 * Holds the user's phone, auth key, call centre, PIN settings and optional location.
 */
package users

/**
 * Вся нужная пользователю информация
 */
data class User(
    val phone: String,
    val idPhone: Long,
    val authKey: String,
    val callCentre: String,
    val location: UserLocation?,
    val pin: String,
    val skipPin: Boolean,
    val useBiometrics: Boolean
) {

    /**
     * Location identifiers and coordinates kept as one value.
     */
    data class UserLocation(
        val datacenterGuid: String,
        val id: Int,
        val placeId: Int,
        val name: String,
        val lat: Double,
        val lon: Double
    )
}
