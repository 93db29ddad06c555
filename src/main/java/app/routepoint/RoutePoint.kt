/*
 * Joins a point's metadata with an optional resolved address. Its display helpers prefer the
 * address and fall back to metadata texts. Parceling writes meta inline behind a presence marker
 * and leaves pointData to Parcel's own writeParcelable and readParcelable.
 */
package app.routepoint

import android.os.Parcel
import android.os.Parcelable
import app.place.RouteAddress

data class RoutePoint(
    val meta: PointMeta? = null,
    val pointData: RouteAddress? = null,
) : Parcelable, Cloneable {

    val isPointDataMissing: Boolean
        get() = pointData == null

    /**
     * An empty value falls back to title, but a value of only spaces is still used.
     */
    val displayTitle: String?
        get() = meta
            ?.value
            ?.takeIf { it.isNotEmpty() }
            ?: meta?.title

    /**
     * Uses the address text when there is one, otherwise the meta subtitle.
     */
    fun getDisplayText(withComment: Boolean = true): String? =
        pointData?.getDisplayText(withComment) ?: meta?.subtitle

    /**
     * Passes placeId to the address formatting, or, when that gives null, uses displayTitle.
     */
    fun getPlaceTitle(placeId: Int? = null): String? =
        pointData?.getFormattedAddress(placeId) ?: displayTitle

    public override fun clone(): RoutePoint {
        return RoutePoint(
            meta = meta?.clone(),
            pointData = pointData?.copy(),
        )
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        meta?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        // writeParcelable also records the class, which is why readParcelable below needs a class
        // loader.
        dest.writeParcelable(pointData, flags)
    }

    companion object CREATOR : Parcelable.Creator<RoutePoint> {
        override fun createFromParcel(parcel: Parcel) = RoutePoint(
            meta = if (parcel.readInt() != 0) PointMeta.CREATOR.createFromParcel(parcel) else null,
            pointData = parcel.readParcelable(RoutePoint::class.java.classLoader),
        )

        override fun newArray(size: Int): Array<RoutePoint?> = arrayOfNulls(size)
    }
}
