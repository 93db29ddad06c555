/*
 * Holds an error's type, code and description, parsed from the JSON keys of the same names, and
 * carries them through an Android Parcel. writeToParcel and the creator must handle the three
 * strings in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeLastError(@SerializedName("type") val type: String? = null,
        @SerializedName("code") val code: String? = null,
        @SerializedName("description") val description: String? = null) : Parcelable {

    override fun describeContents() = 0

    /**
     * Each nullable string goes straight into the parcel, because writeString accepts null and
     * readString returns it as null again.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(type)
        out.writeString(code)
        out.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendCodeLastError> = SendCodeLastErrorCreator()

        private class SendCodeLastErrorCreator : Parcelable.Creator<SendCodeLastError> {
            override fun createFromParcel(parcel: Parcel): SendCodeLastError {
                return SendCodeLastError(
                        type = parcel.readString(),
                        code = parcel.readString(),
                        description = parcel.readString()
                )
            }

            override fun newArray(i: Int): Array<SendCodeLastError?> {
                return arrayOfNulls(i)
            }
        }
    }
}
