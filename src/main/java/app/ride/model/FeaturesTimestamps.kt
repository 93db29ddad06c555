/*
 * Carries three nullable Long deadlines that Gson fills from JSON and that pass between Android
 * components as a Parcelable. Parcel has no null marker for primitive longs, so writeToParcel puts
 * an int flag before each value. createFromParcel reads each flag and its value back in the same
 * field order.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FeaturesTimestamps(
    @SerializedName("AllowCallToDriverUntilDate")
    val allowCallToDriverUntilDate: Long?,
    @SerializedName("AllowChatWithDriverUntilDate")
    val allowChatWithDriverUntilDate: Long?,
    @SerializedName("AllowSosUntilDate")
    val allowSosUntilDate: Long?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: the values (null, 5, null) are written as 0, 1, 5L, 0, because a 0 flag is never
     * followed by a Long.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            if (allowCallToDriverUntilDate == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(allowCallToDriverUntilDate)
            }
            if (allowChatWithDriverUntilDate == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(allowChatWithDriverUntilDate)
            }
            if (allowSosUntilDate == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeLong(allowSosUntilDate)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<FeaturesTimestamps> {
        override fun createFromParcel(parcel: Parcel): FeaturesTimestamps {
            // Kotlin evaluates these arguments left to right, so each readInt and readLong pair
            // lines up with the write order above.
            return FeaturesTimestamps(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<FeaturesTimestamps?> {
            return arrayOfNulls(size)
        }
    }
}
