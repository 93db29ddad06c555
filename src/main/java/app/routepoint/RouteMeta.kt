/*
 * Holds a route's list of point metadata and an optional point limit, both read by Gson and
 * carried as a Parcelable. clone copies every PointMeta, so edits to the copy leave the original
 * list and its points untouched. Points are parceled as a presence marker, a count and then each
 * PointMeta in order. createFromParcel rebuilds the list by reading that count.
 */
package app.routepoint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteMeta(
    @SerializedName("Points") val points: MutableList<PointMeta>? = null,
    @SerializedName("MaxPoints") val maxPoints: Int? = null,
) : Parcelable, Cloneable {

    /**
     * A null list stays null; an empty list becomes a new empty mutable list.
     */
    public override fun clone(): RouteMeta {
        return RouteMeta(
            points = points?.map { pointMeta -> pointMeta.clone() }?.toMutableList(),
            maxPoints = maxPoints,
        )
    }

    override fun describeContents(): Int = 0

    // Null when there are no points or none of them is a geo point.
    fun indexOfGeoPoint(): Int? = points?.indexOfFirst { it.isGeoPoint }?.takeIf { it >= 0 }

    /**
     * Layout: a marker 0 for a null list, or 1 followed by the size and each point's own fields.
     * After that comes the maxPoints marker and its value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        points.let { value ->
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value.size)
                value.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }
        maxPoints.let { value ->
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(value)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<RouteMeta> {
        override fun createFromParcel(parcel: Parcel) = RouteMeta(
            points = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                ArrayList<PointMeta>(size).apply {
                    repeat(size) {
                        add(PointMeta.CREATOR.createFromParcel(parcel))
                    }
                }
            },
            maxPoints = if (parcel.readInt() != 0) parcel.readInt() else null,
        )

        override fun newArray(size: Int): Array<RouteMeta?> = arrayOfNulls(size)
    }
}
