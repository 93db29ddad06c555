/*
 * Holds one contact group that Gson reads from the JSON keys Type, Title and Methods, and carries
 * it between Android components as a Parcelable. The parcel holds type, then title, then a count,
 * then each method written by CallMethodResponse itself, so createFromParcel must read in exactly
 * that order.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CallContactResponse(
    @SerializedName("Type") val type: String,
    @SerializedName("Title") val title: String,
    @SerializedName("Methods") val methods: List<CallMethodResponse>
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type)
        writeString(title)
        writeInt(methods.size)
        // Each method is written inline with no per-item marker, so the count written above is the
        // only thing telling the reader how many entries to consume.
        for (method in methods) method.writeToParcel(this, flags)
    }
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CallContactResponse> {
        override fun createFromParcel(parcel: Parcel): CallContactResponse = with(parcel) {
            val type = readString()!!
            val title = readString()!!
            val methodsCount = readInt()
            val methods = ArrayList<CallMethodResponse>(methodsCount)
            for (i in 0 until methodsCount) methods.add(CallMethodResponse.CREATOR.createFromParcel(this))

            CallContactResponse(type, title, methods)
        }

        override fun newArray(size: Int): Array<CallContactResponse?> = arrayOfNulls(size)
    }
}
