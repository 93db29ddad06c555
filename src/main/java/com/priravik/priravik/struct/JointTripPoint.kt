/*
 * Describes one point of a joint trip as Gson reads it: titles, a private comment, coordinates,
 * and place id and name. It implements Parcelable so it can pass between Android components;
 * writeToParcel and JointTripPointCreator.createFromParcel must keep the same field order, and
 * each nullable number is preceded by an int flag, 0 for null and 1 for present. clone builds a
 * new instance from the same field values, and equality, hashing and text form include every
 * field, the comment too.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import geo.GeoLocation

class JointTripPoint(
        @field:SerializedName("Title")
        val title: String? = null,

        @field:SerializedName("Subtitle")
        val subtitle: String? = null,

        @field:SerializedName("Comment")
        private val comment: String? = null,

        @field:SerializedName("Latitude")
        val latitude: Double? = null,

        @field:SerializedName("Longitude")
        val longitude: Double? = null,

        @field:SerializedName("PlaceId")
        val placeId: Int? = null,

        @field:SerializedName("PlaceName")
        val placeName: String? = null
) : Parcelable, Cloneable {
    /**
     * Builds through the constructor instead of calling super.clone(), and widens Kotlin's
     * protected clone to public; the same String references are reused.
     */
    public override fun clone(): JointTripPoint {
        return JointTripPoint(
                title = title,
                subtitle = subtitle,
                comment = comment,
                latitude = latitude,
                longitude = longitude,
                placeId = placeId,
                placeName = placeName
        )
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JointTripPoint) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (comment != other.comment) return false
        // The Any? cast routes to Double.equals, keeping NaN and signed-zero handling consistent
        // with hashCode.
        if ((latitude as Any?) != other.latitude) return false
        if ((longitude as Any?) != other.longitude) return false
        if (placeId != other.placeId) return false
        if (placeName != other.placeName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (latitude?.hashCode() ?: 0)
        result = 31 * result + (longitude?.hashCode() ?: 0)
        result = 31 * result + (placeId?.hashCode() ?: 0)
        result = 31 * result + (placeName?.hashCode() ?: 0)
        return result
    }

    /**
     * A coordinate that is null or exactly 0.0 yields null: latitude 55.7 with longitude 0.0
     * returns null, and only two non-null, non-zero values build a GeoLocation.
     */
    fun toGeoPoint(): GeoLocation? {
        val lat = latitude
        val lon = longitude
        return if (lat == null || lon == null || lat == 0.0 || lon == 0.0) null else
            GeoLocation(lat, lon)
    }

    override fun toString(): String {
        return "JointTripPoint(title=$title, subtitle=$subtitle, comment=$comment, latitude=$latitude, longitude=$longitude, placeId=$placeId, placeName=$placeName)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(comment)
        // Presence flag first: a null latitude writes only 0, so the reader must check the flag
        // before reading a double.
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude)
        }
        if (placeId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(placeId)
        }
        dest.writeString(placeName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JointTripPoint> = JointTripPointCreator()
    }

    class JointTripPointCreator : Parcelable.Creator<JointTripPoint> {
        override fun createFromParcel(parcel: Parcel): JointTripPoint {
            // Arguments are evaluated in written order, which reproduces the writeToParcel
            // sequence; each flag read decides whether the next double or int is consumed.
            return JointTripPoint(
                    title = parcel.readString(),
                    subtitle = parcel.readString(),
                    comment = parcel.readString(),
                    latitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    longitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    placeId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    placeName = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<JointTripPoint?> = arrayOfNulls(size)
    }
}
