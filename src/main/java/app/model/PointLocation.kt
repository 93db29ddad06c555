/*
 * Carries an optional latitude and longitude that Gson can fill by field name and Android can pass
 * as a Parcelable. The fields have no setters, so only the constructor, Gson or createFromParcel
 * set them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PointLocation constructor(
    @SerializedName("latitude") private var latitude: Double?,
    @SerializedName("longitude") private var longitude: Double?
) : Parcelable {
    /**
     * The flag-then-value order must match writeToParcel; a flag of 0 leaves the coordinate null
     * without reading a double.
     */
    companion object CREATOR : Parcelable.Creator<PointLocation> {
        override fun createFromParcel(parcel: Parcel): PointLocation = PointLocation(
            latitude = if (parcel.readInt() == 0) null else parcel.readDouble(),
            longitude = if (parcel.readInt() == 0) null else parcel.readDouble()
        )

        override fun newArray(size: Int): Array<PointLocation?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * A point of 55.7 and null is written as 1, 55.7, 0: a flag before each coordinate, and the
     * double only when it is present.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (latitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(latitude!!)
        }
        if (longitude == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(longitude!!)
        }
    }
}
