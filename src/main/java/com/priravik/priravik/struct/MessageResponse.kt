/*
 * Parcelable response holding one optional message, which Gson fills from the "Message2" JSON key
 * and which travels between Android components as a single string.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class MessageResponse(
        @SerializedName("Message2")
        var message2: String? = null
) : SuccessMessageResponse() {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only message2 goes into the parcel, and createFromParcel reads back exactly one string, so
     * these two methods must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message2)
    }

    companion object CREATOR : Parcelable.Creator<MessageResponse> {
        override fun createFromParcel(parcel: Parcel): MessageResponse {
            return MessageResponse(parcel.readString())
        }

        override fun newArray(size: Int): Array<MessageResponse?> {
            return arrayOfNulls(size)
        }
    }

}
