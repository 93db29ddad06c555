/*
 * Carries a client position (latitude, longitude and an accuracy radius) that Gson serializes
 * under the short keys lat, lon and radius, and that Android can pass as a Parcelable.
 * fromLocation builds one from an Android Location. writeToParcel and the private creator encode
 * each field, in the same order, as a presence flag plus an optional double.
 */
package com.priravik.priravik.struct

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ClientCoordinate(
    @SerializedName("lat") var latitude: Double? = null,
    @SerializedName("lon") var longitude: Double? = null,
    @SerializedName("radius") var radius: Double? = null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Each of the three fields is written as 1 followed by its double, or as a lone 0 when null,
     * so the reader can restore the nulls.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.latitude == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.latitude!!)
        }
        if (this.longitude == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.longitude!!)
        }
        if (this.radius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.radius!!)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ClientCoordinate> = ClientCoordinateCreator()

        /**
         * Returns null for a null location. Otherwise radius takes the location's horizontal
         * accuracy in meters, widened from float to double.
         */
        fun fromLocation(location: Location?): ClientCoordinate? {
            if (location == null) {
                return null
            }
            return ClientCoordinate().apply {
                latitude = location.latitude
                longitude = location.longitude
                radius = location.accuracy.toDouble()
            }
        }
    }

    private class ClientCoordinateCreator : Parcelable.Creator<ClientCoordinate> {
        override fun createFromParcel(parcel: Parcel): ClientCoordinate {
            return ClientCoordinate(
                latitude = if (parcel.readInt() == 0) {
                    null
                } else parcel.readDouble(),
                longitude = if (parcel.readInt() == 0) {
                    null
                } else parcel.readDouble(),
                radius = if (parcel.readInt() == 0) {
                    null
                } else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<ClientCoordinate?> {
            return arrayOfNulls(size)
        }
    }

}
