/*
 * Holds a latitude and longitude, either of which may be null, that can be passed through an
 * Android Parcel. As a data class it compares coordinates exactly, not within a tolerance.
 */
package app.place

import android.os.Parcel
import android.os.Parcelable

data class HighlightCoordinate(val latitude: Double?, val longitude: Double?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Layout: a latitude flag (0 null, 1 present) with the value when present, then the same for
     * longitude. For example, (55.7, null) writes 1, 55.7, 0.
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

    companion object CREATOR : Parcelable.Creator<HighlightCoordinate> {
        /**
         * Reads mirror the write order, and a nonzero flag means a double follows. Reading in any
         * other order would misplace the values.
         */
        override fun createFromParcel(parcel: Parcel): HighlightCoordinate {
            return with(parcel) {
                val nullLatitude = readInt()
                val latitude : Double? = if (nullLatitude == 0) null else readDouble()

                val nullLongitude = readInt()
                val longitude : Double? = if (nullLongitude == 0) null else readDouble()

                HighlightCoordinate(latitude, longitude)
            }
        }

        override fun newArray(size: Int): Array<HighlightCoordinate?> {
            return arrayOfNulls(size)
        }
    }
}
