package app.user2

import android.os.Parcel
import android.os.Parcelable
import auth.model.AuthCodeTypeResult.AuthCodeType

/**
 * Result of an auth code request.
 *
 * @param httpCode - HTTP response code.
 * @param success - Successful operation.
 * @param message - Server message.
 * @param type - Message type.
 * @param length - Message length.
 * @param authKey - Authentication key.
 * @param resultCode - Result code.
 * @param nextTryInSeconds - The number of seconds after which the code can be resent again.
 * @param suggestToCallForOrdering - Suggest calling for ordering.
 * @param receiveTime - Response receive time.
 * @param resendEnabled - The code may be sent again at once.
 *
 */
class AuthCodeResult (
    private val httpCode: Int?,
    private val success: Boolean?,
    private val message: String?,
    private val type: AuthCodeType?,
    private val length: Int?,
    private val authKey: String?,
    private val resultCode: String?,
    private val nextTryInSeconds: Int?,
    private val suggestToCallForOrdering: Boolean?,
    private val receiveTime: Long,
    private val resendEnabled: Boolean? = null,
) : Parcelable {

    /** Returns an indication of whether the request was successful. */
    fun getSuccess() = success

    /** Returns the server message. */
    fun getMessage() = message

    /** Returns the message type. */
    fun getType() = type

    /** Returns the code message length. */
    fun getLength() = length

    /** Returns the authentication key. */
    fun getAuthKey() = authKey

    /** Returns the result of the request. */
    fun getResultCode() = resultCode

    /** Returns whether the code may be sent again at once. */
    fun getResendEnabled() = resendEnabled

    /** Returns a flag indicating that an call request for the code is recommended. */
    fun getSuggestToCallForOrdering() = suggestToCallForOrdering

    /**
     * Returns the number of seconds after which a code resend request can be sent.
     */
    fun getRemainingSeconds(): Int {
        // A missing or non-positive delay, or a receiveTime of zero or less, means no wait.
        val nextTry = nextTryInSeconds ?: 0
        if (nextTry <= 0 || receiveTime <= 0) {
            return 0
        }

        // Whole seconds since the response arrived. Integer division truncates, so 25.9 s counts
        // as 25.
        val passed = (System.currentTimeMillis() - receiveTime) / 1000
        // For example, nextTryInSeconds 60 received 25 s ago gives 35. The result is zero or
        // negative once the delay has passed.
        val remaining = (nextTryInSeconds?.toLong() ?: 0) - passed
        if (remaining <= 0) {
            return 0
        }

        return remaining.toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * equals and hashCode include receiveTime, so the same response received at different times
     * compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthCodeResult) return false

        if (httpCode != other.httpCode) return false
        if (success != other.success) return false
        if (message != other.message) return false
        if (type != other.type) return false
        if (length != other.length) return false
        if (authKey != other.authKey) return false
        if (resultCode != other.resultCode) return false
        if (nextTryInSeconds != other.nextTryInSeconds) return false
        if (suggestToCallForOrdering != other.suggestToCallForOrdering) return false
        if (receiveTime != other.receiveTime) return false
        if (resendEnabled != other.resendEnabled) return false

        return true
    }

    override fun hashCode(): Int {
        var result = httpCode?.hashCode() ?: 0
        result = 31 * result + (success?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (length?.hashCode() ?: 0)
        result = 31 * result + (authKey?.hashCode() ?: 0)
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (nextTryInSeconds?.hashCode() ?: 0)
        result = 31 * result + (suggestToCallForOrdering?.hashCode() ?: 0)
        result = 31 * result + receiveTime.hashCode()
        result = 31 * result + (resendEnabled?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AuthCodeResultUI(httpCode=$httpCode, success=$success, " +
                "message=$message, type=$type, length=$length, authKey=$authKey, " +
                "resultCode=$resultCode, nextTryInSeconds=$nextTryInSeconds, " +
                "suggestToCallForOrdering=$suggestToCallForOrdering, receiveTime=$receiveTime, resendEnabled=$resendEnabled)"
    }

    /**
     * Each nullable field is written as a presence flag, 0 or 1, followed by its value only when
     * present. Booleans travel as ints 1 or 0. createFromParcel must read the same fields in the
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (httpCode == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(httpCode)
        }

        if (success == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (success) 1 else 0)
        }

        dest.writeString(message)

        // The enum is sent by name, so reordering its constants does no harm. Renaming one makes
        // valueOf throw when reading.
        if (type == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeString(type.name)
        }

        if (length == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(length)
        }

        dest.writeString(authKey)
        dest.writeString(resultCode)

        if (nextTryInSeconds == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(nextTryInSeconds)
        }

        if (suggestToCallForOrdering == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (suggestToCallForOrdering) 1 else 0)
        }

        dest.writeLong(receiveTime)

        if (resendEnabled == null) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(if (resendEnabled) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<AuthCodeResult> {
        override fun createFromParcel(parcel: Parcel): AuthCodeResult {
            // Reads mirror writeToParcel field by field. Each readInt() == 0 check consumes the
            // presence flag before the value.
            return AuthCodeResult(
                httpCode = if (parcel.readInt() == 0) null else parcel.readInt(),
                success = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                message = parcel.readString(),
                type = if (parcel.readInt() == 0) null
                else AuthCodeType.valueOf(parcel.readString()!!),
                length = if (parcel.readInt() == 0) null else parcel.readInt(),
                authKey = parcel.readString(),
                resultCode = parcel.readString(),
                nextTryInSeconds = if (parcel.readInt() == 0) null else parcel.readInt(),
                suggestToCallForOrdering = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                receiveTime = parcel.readLong(),
                resendEnabled = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AuthCodeResult>(size)
    }
}
