/*
 * Represents a route point with optional latitude, optional longitude and a private name, read by
 * Gson from Lat, Lon and Name and passed between Android components as a Parcelable. Equality and
 * hashing cover all three fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Point constructor(
        @field:SerializedName("Lat") val lat: Double? = null,
        @field:SerializedName("Lon") val lon: Double? = null,
        @field:SerializedName("Name") private val name: String? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Point) return false

        // Casting to Any? compares with Double.equals, so NaN matches NaN, as hashCode expects.
        if ((lat as Any?) != other.lat) return false
        if ((lon as Any?) != other.lon) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = lat?.hashCode() ?: 0
        result = 31 * result + (lon?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Point(lat=$lat, lon=$lon, name=$name)"
    }

    /**
     * Layout is the lat flag (0 absent, 1 present) then its double, the lon flag then its double,
     * then name; a point with only lon writes 0, 1, lon, name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (lat == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lat!!)
        }
        if (lon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(lon!!)
        }
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Point> = PointCreator()
    }

    class PointCreator : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            // Reads in the same order as writeToParcel; a flag of 0 skips the double entirely.
            return Point(
                    lat = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    lon = if (parcel.readInt() == 0) null else parcel.readDouble(),
                    name = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
