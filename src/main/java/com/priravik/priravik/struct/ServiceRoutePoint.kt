/*
 * Holds a route point's optional title and a removeRealPoint flag that defaults to true, and
 * carries them through a Parcel. equals, hashCode and toString are value-based over both fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

class ServiceRoutePoint(
    val title: String? = null,
    val removeRealPoint: Boolean = true
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        // The flag travels as an int: 1 for true, 0 for false. createFromParcel treats any
        // non-zero value as true.
        writeInt(if (removeRealPoint) 1 else 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceRoutePoint) return false

        if (title != other.title) return false
        if (removeRealPoint != other.removeRealPoint) return false

        return true
    }

    override fun hashCode(): Int {
        // A null title contributes 0. The result is then 31 times that plus the flag's hash,
        // matching the fields that equals compares.
        var result = title?.hashCode() ?: 0
        result = 31 * result + removeRealPoint.hashCode()
        return result
    }

    override fun toString(): String {
        return "ServiceRoutePoint(title=$title, removeRealPoint=$removeRealPoint)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ServiceRoutePoint> =
            object : Parcelable.Creator<ServiceRoutePoint> {
                override fun createFromParcel(source: Parcel): ServiceRoutePoint =
                    ServiceRoutePoint(
                        source.readString(),
                        source.readInt() != 0
                    )

                override fun newArray(size: Int): Array<ServiceRoutePoint?> =
                    arrayOfNulls(size)
            }
    }
}
