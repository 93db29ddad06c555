/*
 * Holds a link's URL, optional title and type, and an inside flag, filled from JSON by the Gson
 * names and passed between Android components in a Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LinkItem(
        @SerializedName("Url")
        val customUrl: String,
        @SerializedName("Title")
        val customUrlTitle: String?,
        @SerializedName("Type")
        val type: String?,
        @SerializedName("Inside")
        val isInside: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(customUrl)
            writeString(customUrlTitle)
            writeString(type)
            // The flag is written as 1 or 0, and createFromParcel reads any nonzero int back as
            // true.
            writeInt(if (isInside) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LinkItem> {
        /**
         * Reads fields in the order writeToParcel wrote them, and a null URL string makes the
         * non-null assertion throw.
         */
        override fun createFromParcel(parcel: Parcel): LinkItem = LinkItem(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0)

        override fun newArray(size: Int): Array<LinkItem?> = arrayOfNulls(size)
    }

}
