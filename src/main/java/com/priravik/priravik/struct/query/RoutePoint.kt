/*
 * Describes one route point, with street, house, address, place, location and comment. It is
 * mapped by Gson, built from a RouteAddressDto, and sent through parcels. Nullable ints and the
 * nested PointLocation each get a 1/0 presence int ahead of their data, while strings go straight
 * through writeString. RoutePointCreator reads this layout back in the same order, so both sides
 * must change together.
 */
package com.priravik.priravik.struct.query

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.location.RouteAddressDto

private class RoutePointCreator: Parcelable.Creator<RoutePoint> {

    override fun createFromParcel(src: Parcel): RoutePoint {
        // Arguments are evaluated top to bottom, which keeps each presence int paired with the
        // value that follows it.
        return RoutePoint(
                streetId = if (src.readInt() == 0) null else src.readInt(),
                house = src.readString(),
                addressId = if (src.readInt() == 0) null else src.readInt(),
                addressName = src.readString(),
                placeId = if (src.readInt() == 0) null else src.readInt(),
                location = if (src.readInt() != 0) PointLocation.CREATOR.createFromParcel(src) else null,
                comment = src.readString()
        )
    }

    override fun newArray(size: Int): Array<RoutePoint?> {
        return arrayOfNulls(size)
    }

}


data class RoutePoint(
        @SerializedName("streetId")
        var streetId: Int? = null,
        @SerializedName("house")
        var house: String? = null,
        @SerializedName("addressId")
        var addressId: Int? = null,
        @SerializedName("addressName")
        var addressName: String? = null,
        @SerializedName("placeId")
        var placeId: Int? = null,
        @SerializedName("location")
        var location: PointLocation? = null,
        @SerializedName("comment")
        var comment: String? = null
): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RoutePoint> = RoutePointCreator()

        /**
         * Returns null for a null DTO. Otherwise it copies the DTO fields onto a fresh RoutePoint.
         */
        fun fromRouteAddress(response: RouteAddressDto?): RoutePoint? {

            if (response == null) {
                return null
            }

            val point = RoutePoint()

            // response.id maps to streetId, and response.cityID maps to placeId.
            point.streetId = response.id
            point.house = response.house
            point.addressId = response.addressID
            point.addressName = response.addressName
            point.placeId = response.cityID
            // Location is always set to a new PointLocation here, even when both coordinates are
            // null, so a point built by this method writes its location flag as 1 when parcelled.
            point.location = PointLocation(
                    latitude = response.latitude,
                    longitude = response.longitude
            )
            point.comment = response.comment

            return point
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        streetId.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }

        dest.writeString(house)

        addressId.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }

        dest.writeString(addressName)

        placeId.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }

        location.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                // After this 1, the nested location writes its own presence flags for latitude and
                // longitude, and PointLocation.CREATOR reads them back.
                it.writeToParcel(dest, flags)
            }
        }

        dest.writeString(comment)
    }
}
