/*
 * Describes one joint trip from a search, deserialized by Gson and passed between Android
 * components as a Parcelable. writeToParcel puts a 1 or 0 presence flag before each nullable field
 * and writes the value only when it is present. The creator reads each flag and value in the same
 * order, so both sides must change together. The client, point and price objects delegate to their
 * own writeToParcel and CREATOR.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchResultJointTrip(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("ClientInfoShort") val clientInfo: JointTripClientInfo? = null,
    @SerializedName("Points") val points: List<JointTripPoint>? = null,
    @SerializedName(value = "PriceDetails", alternate = ["PriceBySeat"]) val priceDetails: PriceDetails? = null,
    @SerializedName("FreeSeats") val freeSeats: Int? = null,
    @SerializedName("StartDateTimeString") val dateString: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, id 42 with a null clientInfo writes 1 and 42L, then a lone 0 for the
        // client.
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(id)
        }
        if (clientInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            clientInfo.writeToParcel(dest, flags)
        }
        if (points == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size follows the flag so the reader knows how many points to create.
            dest.writeInt(points.size)
            for (item in points) {
                item.writeToParcel(dest, flags)
            }
        }
        if (priceDetails == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            priceDetails.writeToParcel(dest, flags)
        }
        if (freeSeats == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(freeSeats)
        }
        // dateString has no flag because writeString and readString carry null themselves.
        dest.writeString(dateString)
    }

    companion object {
        @JvmField
        val CREATOR = SearchResultJointTripCreator()
    }

    class SearchResultJointTripCreator : Parcelable.Creator<SearchResultJointTrip?> {
        override fun createFromParcel(source: Parcel): SearchResultJointTrip =
            SearchResultJointTrip(
                source.readInt().let {
                    // The long is read only when the flag was nonzero, which keeps the parcel
                    // position aligned with what was written.
                    if (it == 0) null else source.readLong()
                },
                source.readInt().let {
                    if (it == 0) null else JointTripClientInfo.CREATOR.createFromParcel(source)
                },
                if (source.readInt() == 0) null
                else MutableList(source.readInt()) { JointTripPoint.CREATOR.createFromParcel(source) },
                source.readInt().let {
                    if (it == 0) null else PriceDetails.CREATOR.createFromParcel(source)
                },
                source.readInt().let {
                    if (it == 0) null else source.readInt()
                },
                source.readString()
            )

        override fun newArray(size: Int) = arrayOfNulls<SearchResultJointTrip>(size)
    }
}
