/*
 * Carries an optional code and an optional tip, read by Gson from the Code and Tip keys, and
 * parcels them as two nullable strings. createFromParcel reads them back in the order they were
 * written, code first and then tip.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmationCode(
    @SerializedName("Code") val code: String?,
    @SerializedName("Tip") val tip: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(code)
        writeString(tip)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfirmationCode> {
        override fun createFromParcel(parcel: Parcel): ConfirmationCode = with(parcel) {
            val code = readString()
            val tip = readString()
            ConfirmationCode(code, tip)
        }

        override fun newArray(size: Int): Array<ConfirmationCode?> = arrayOfNulls(size)
    }
}
