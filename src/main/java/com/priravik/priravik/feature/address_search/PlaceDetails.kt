/*
 * Hand-written Parcelable for a place's id, name and description. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.priravik.priravik.feature.address_search

import android.os.Parcel
import android.os.Parcelable

data class PlaceDetails(
    var id: Int = -1,
    var name: String = "",
    var description: String = "",
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PlaceDetails> {
        /**
         * Reads int, string, string in the order they were written; the names are non-null, so the
         * !! holds for parcels written by writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): PlaceDetails {
            return PlaceDetails(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<PlaceDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(id)
        writeString(name)
        writeString(description)
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
