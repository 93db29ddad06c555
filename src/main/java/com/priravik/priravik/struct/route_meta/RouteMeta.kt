/*
 * Holds the ordered list of point slots for a route and an optional cap on their number. clone
 * copies the list by cloning each PointMeta, but each cloned point still shares its BrariTixMeta.
 * Parcelling writes a presence marker before each nullable field, then the point count and each
 * point in order. CREATOR reads back the same sequence.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteMeta @JvmOverloads constructor(
    @field:SerializedName("Points") val points: List<PointMeta>? = null,
    @field:SerializedName("MaxPoints") val maxPoints: Int? = null
) : Parcelable, Cloneable {

    public override fun clone(): RouteMeta {
        val pointsClone = points?.map { it.clone() }
        return RouteMeta(points = pointsClone, maxPoints = maxPoints)
    }

    /**
     * Returns the index of the first point whose geoPoint is 1. It returns null when points is
     * null, empty or has no such point. For example, flags [0,1,1] give 1.
     */
    fun findGeoPointIndex(): Int? {
        points?.withIndex()?.forEach {
            if (it.value.isGeoPoint) return it.index
        }
        return null
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (points == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(points.size)
            points.forEach { it.writeToParcel(out, flags) }
        }

        if (maxPoints == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(maxPoints)
        }
    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RouteMeta> = object : Parcelable.Creator<RouteMeta> {
            override fun createFromParcel(source: Parcel): RouteMeta {
                var points: ArrayList<PointMeta>? = null
                if (source.readInt() != 0) {
                    val pointsSize = source.readInt()
                    points = ArrayList<PointMeta>(pointsSize).also { newList ->
                        for (i in 0 until pointsSize) {
                            newList.add(PointMeta.CREATOR.createFromParcel(source))
                        }
                    }
                }
                // The marker int is read first, and only when it is nonzero does the next int hold
                // maxPoints.
                val maxPoints = if (source.readInt() == 0) null else source.readInt()
                return RouteMeta(points = points, maxPoints = maxPoints)
            }

            override fun newArray(size: Int): Array<RouteMeta?> = arrayOfNulls(size)
        }
    }
}
