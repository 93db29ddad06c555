/*
 * SIP registration credentials parsed by Gson; toString masks the password so that logging the
 * object does not print it.
 */
package websocket

import com.google.gson.annotations.SerializedName

data class SipAuthData(
    @SerializedName("Login") val login: String,
    @SerializedName("Password") val password: String,
    @SerializedName("Server") val server: String,
    @SerializedName("StunServer") val stunServer: String
) {

    override fun toString(): String {
        return "SipAuthData(login=$login, password=***, registrar=$server, stun=$stunServer)"
    }
}
