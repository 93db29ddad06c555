/*
 * Pairs the meta of a point slot with an optional server response for that point and picks what to
 * show for it. Both display getters use the response first and fall back to meta. Parcelling
 * writes a 0 or 1 marker before each part, so either part can be null after a round trip.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.priravik.priravik.struct.RoutePointResponse

data class RoutePoint @JvmOverloads constructor(
    val meta: PointMeta? = null,
    val point: RoutePointResponse? = null
) : Parcelable {

    fun getDisplayText(fullSubtitle: Boolean = true) = point?.getFullSubtitle(fullSubtitle) ?: meta?.subtitle

    /**
     * The fallback order is the response's display name, then a non-empty label, then title. An
     * empty label is skipped, but a non-null result from the response is used as it is.
     */
    fun getDisplayTitle(number: Int? = null): String? = point?.getDisplayName(number) ?: meta?.label?.takeIf { it.isNotEmpty() } ?: meta?.title

    val isResponseAbsent: Boolean
        get() = point == null

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (meta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            meta.writeToParcel(out, flags)
        }
        if (point == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            point.writeToParcel(out, flags)
        }
    }
    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RoutePoint> = object : Parcelable.Creator<RoutePoint> {
            override fun createFromParcel(source: Parcel): RoutePoint {
                return RoutePoint(
                    meta = if (source.readInt() == 0) null else PointMeta.CREATOR.createFromParcel(source),
                    point = if (source.readInt() == 0) null else RoutePointResponse.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<RoutePoint?> = arrayOfNulls(size)
        }
    }
}
