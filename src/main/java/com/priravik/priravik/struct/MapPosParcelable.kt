/*
 * Wraps the x, y and z of a Carto MapPos so a map position can be put in a Parcel, converting back
 * to MapPos when needed.
 */
package com.priravik.priravik.struct

import android.os.Parcelable
import com.carto.core.MapPos
import kotlinx.parcelize.Parcelize

@Parcelize
data class MapPosParcelable(private val x: Double,
                            private val y: Double,
                            private val z: Double
) : Parcelable {

    companion object {
        fun fromMapPos(mapPos: MapPos): MapPosParcelable = MapPosParcelable(mapPos.x, mapPos.y, mapPos.z)
    }

    fun toMapPos() = MapPos(x, y, z)

}
