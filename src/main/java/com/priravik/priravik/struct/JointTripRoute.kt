/*
 * Holds a trip route read from JSON (the Gson field names TrackUrl, Points and Geometry) and lets
 * it travel between Android components as a Parcelable. writeToParcel writes the URL, then for
 * each list a presence flag (0 for null, 1 otherwise) followed by its size and each element.
 * JointTripRouteCreator must read these values back in exactly the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class JointTripRoute(
    @SerializedName("TrackUrl")
    val trackUrl: String? = null,
    @SerializedName("Points")
    val points: List<JointTripPoint>? = null,
    @SerializedName("Geometry")
    val geometry: List<JointTripGeometryPoint>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(trackUrl)
        // The flag keeps null apart from empty: an empty list writes 1 then size 0, so it comes
        // back as an empty list rather than null.
        if (points == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(points.size)
            points.forEach { it.writeToParcel(dest, flags) }
        }
        if (geometry == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(geometry.size)
            geometry.forEach { it.writeToParcel(dest, flags) }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<JointTripRoute> = JointTripRouteCreator()
    }

    class JointTripRouteCreator : Parcelable.Creator<JointTripRoute> {
        override fun createFromParcel(parcel: Parcel): JointTripRoute {
            // Kotlin evaluates named arguments in the order they are written, so these reads
            // mirror writeToParcel; reordering the arguments would misread the parcel.
            return JointTripRoute(
                trackUrl = parcel.readString(),
                points = if (parcel.readInt() == 0) null else List(parcel.readInt()) { JointTripPoint.CREATOR.createFromParcel(parcel) },
                geometry = if (parcel.readInt() == 0) null else List(parcel.readInt()) { JointTripGeometryPoint.CREATOR.createFromParcel(parcel) }
            )
        }

        override fun newArray(size: Int): Array<JointTripRoute?> {
            return arrayOfNulls(size)
        }
    }
}
