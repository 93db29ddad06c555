/*
 * Holds a preview image URL and a source image URL that Gson maps from JSON, and makes them
 * Parcelable so they can pass between Android components.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverPhoto(
    @SerializedName("PreviewUrl")
    val previewUrl: String?,
    @SerializedName("SourceUrl")
    val sourceUrl: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * previewUrl goes first and sourceUrl second, and createFromParcel relies on that order;
     * writeString accepts null, so no presence flag is needed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(previewUrl)
            writeString(sourceUrl)
        }
    }

    companion object CREATOR : Parcelable.Creator<DriverPhoto> {
        override fun createFromParcel(parcel: Parcel) = DriverPhoto(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DriverPhoto?> {
            return arrayOfNulls(size)
        }
    }
}
