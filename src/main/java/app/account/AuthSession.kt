/*
 * Holds a signed-in session's phone, ids, auth key, PIN and biometrics choices, plus a location
 * whose fields Gson reads from capitalised JSON keys.
 */
package app.account

import com.google.gson.annotations.SerializedName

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
     * Each field defaults to null, so JSON keys that are absent leave that field null.
     */
    data class UserLocation(
        @SerializedName("DatacenterGuid")
        val datacenterGuid: String? = null,
        @SerializedName("ID")
        val id: Int? = null,
        @SerializedName("PlaceID")
        val placeId: Int? = null,
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("Latitude")
        val lat: Double? = null,
        @SerializedName("Longitude")
        val lon: Double? = null
    )
}
