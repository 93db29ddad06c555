/*
 * Models the server's reply to a request for a verification code: success, delivery channel, code
 * length, auth key and how long to wait before retrying. Gson fills the constructor fields, and
 * the caller stamps requestTimeMillis. remainingSeconds combines that stamp with NextTryInSeconds
 * to give a countdown. writeToParcel and the private creator mirror each other field by field.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CodeResponse(
    @SerializedName("Success") val success: Boolean? = false,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("Type") val type: SendCodeType.SendCodeChannel? = null,
    @SerializedName("Length") val length: Int? = 0,
    @SerializedName("AuthKey") val authKey: String? = null,
    @SerializedName("ResultCode") val resultCode: String? = null,
    @SerializedName("NextTryInSeconds") val nextTryInSeconds: Int? = null,
    @SerializedName("SuggestToCallForOrdering") val suggestToCallForOrdering: Boolean? = false
) : Parcelable {

    /**
     * This is not a constructor property, so it is left out of equals, copy and the parcel. A
     * CodeResponse rebuilt from a parcel has 0 here until it is set again.
     */
    var requestTimeMillis: Long = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Counts down in whole seconds from nextTryInSeconds, using the wall-clock time since
     * requestTimeMillis, and never goes below 0. For example, 60 stamped 15 s ago gives 45, while
     * 60 stamped 70 s ago gives -10, which is clamped to 0. An unset stamp, or a null or
     * non-positive nextTryInSeconds, also gives 0.
     */
    val remainingSeconds: Int
        get() {
            var remainingSeconds = 0
            if (nextTryInSeconds ?: 0 > 0) {
                if (requestTimeMillis > 0) {
                    val secondsAgo = (System.currentTimeMillis() - requestTimeMillis) / 1000
                    val remaining = (nextTryInSeconds ?: 0) - secondsAgo
                    if (remaining > 0) {
                        remainingSeconds = remaining.toInt()
                    }
                }
            }
            return remainingSeconds
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A nullable boolean takes two ints: a presence flag, then 1 for true or 0 for false.
        if (this.success == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.success) 1 else 0)
        }
        out.writeString(this.message)
        // The channel is written as its enum constant name and restored with valueOf, which throws
        // if the name no longer matches a constant.
        if ((this.type == null)) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(this.type.name)
        }
        if (this.length == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.length)
        }
        out.writeString(this.authKey)
        out.writeString(this.resultCode)
        if (this.nextTryInSeconds == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.nextTryInSeconds)
        }
        if (this.suggestToCallForOrdering == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (this.suggestToCallForOrdering) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CodeResponse> = CodeResponseCreator()
    }

    private class CodeResponseCreator : Parcelable.Creator<CodeResponse> {
        override fun createFromParcel(parcel: Parcel): CodeResponse {
            return CodeResponse(
                success = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt() != 0,
                message = parcel.readString(),
                type = if (parcel.readInt() == 0) {
                    null
                } else SendCodeType.SendCodeChannel.valueOf(parcel.readString()!!),
                length = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt(),
                authKey = parcel.readString(),
                resultCode = parcel.readString(),
                nextTryInSeconds = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt(),
                suggestToCallForOrdering = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CodeResponse?> {
            return arrayOfNulls(size)
        }
    }
}
