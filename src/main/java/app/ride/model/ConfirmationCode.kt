/*
 * Holds a code string and a tip string that Gson maps from JSON, and makes them Parcelable so they
 * can pass between Android components.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmationCode(
    @SerializedName("Code")
    val code: String?,
    @SerializedName("Tip")
    val tip: String?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Both strings are written in this order and read back in the same order by createFromParcel;
     * swapping either side would mix up the two fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(code)
            writeString(tip)
        }
    }

    companion object CREATOR : Parcelable.Creator<ConfirmationCode> {
        override fun createFromParcel(parcel: Parcel) = ConfirmationCode(
            parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ConfirmationCode?> {
            return arrayOfNulls(size)
        }
    }
}
