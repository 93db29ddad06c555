/*
 * Holds a code request's outcome; every field except receiveTime may be null, and resendEnabled is
 * null when omitted.
 */
package auth.model

data class AuthCodeResult(
    val httpCode : Int?,
    val success: Boolean?,
    val message: String?,
    val type: AuthCodeTypeResult.AuthCodeType?,
    val length: Int?,
    val authKey: String?,
    val resultCode: String?,
    val nextTryInSeconds: Int?,
    val suggestToCallForOrdering: Boolean?,
    val receiveTime: Long,
    val resendEnabled: Boolean? = null,
)
