package app.account

import qa.c_2

/**
 * Every field is nullable but has no default, so each must be passed, even as null.
 */
class AuthSession(
    val phone: String?,
    val idPhone: Long?,
    val authKey: String?,
    val callCentre: String?,
    val location: UserLocation?,
    val pin: String?,
    val skipPin: Boolean?,
    val useBiometrics: Boolean?
) {
    /**
     * Every field defaults to null, so an empty instance is possible.
     */
    data class UserLocation(
        @c_2("DatacenterGuid")
        val datacenterGuid: String? = null,
        @c_2("ID")
        val id: Int? = null,
        @c_2("PlaceID")
        val placeId: Int? = null,
        @c_2("Name")
        val name: String? = null,
        @c_2("Latitude")
        val lat: Double? = null,
        @c_2("Longitude")
        val lon: Double? = null
    )
}
