/*
 * Holds a latitude and longitude, either of which may be null, that can be passed through an
 * Android Parcel and compared with a tolerance. equals matches two points when both coordinates
 * differ by less than half a millionth of a degree. hashCode stays constant so that points matched
 * within that tolerance agree on a hash. writeToParcel and createFromParcel share one layout, a
 * presence flag before each coordinate, and must keep the same field order.
 */
package app.place

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.abs

class GeoPoint (val latitude: Double?, val longitude: Double?) : Parcelable {


    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeoPoint) return false

        val thisLatitude = latitude
        val thisLongitude = longitude
        val otherLatitude = other.latitude
        val otherLongitude = other.longitude
        // A null on either side makes the points unequal unless they are the same instance, so a
        // point with a null coordinate never equals a separate copy of itself.
        if (thisLatitude == null || thisLongitude == null || otherLatitude == null || otherLongitude == null) return false

        // eps is 5e-7, so latitudes 55.0000004 and 55.0 differ by 4e-7 and match, while a
        // difference of 5e-7 or more does not.
        val eps = 1.0 / 2000000.0
        return (abs(thisLatitude - otherLatitude) < eps) && (abs(thisLongitude - otherLongitude) < eps)
    }

    override fun hashCode(): Int {
        // equals() compares within a tolerance, so points it treats as equal must share one hash code.
        return 0
    }

    /**
     * Each coordinate goes out as an int flag, 0 for null and 1 for present, and the double
     * follows only when present, so (null, 37.6) writes 0, 1, 37.6.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            if (latitude == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(latitude)
            }
            if (longitude == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeDouble(longitude)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<GeoPoint> {
        override fun createFromParcel(parcel: Parcel): GeoPoint {
            return with(parcel) {
                val nullLatitude = readInt()
                // Any nonzero flag counts as present, and the double is read only then, which
                // keeps the read position aligned with what was written.
                val latitude : Double? = if (nullLatitude == 0) null else readDouble()

                val nullLongitude = readInt()
                val longitude : Double? = if (nullLongitude == 0) null else readDouble()

                GeoPoint(latitude, longitude)
            }
        }

        override fun newArray(size: Int): Array<GeoPoint?> {
            return arrayOfNulls(size)
        }
    }
}
