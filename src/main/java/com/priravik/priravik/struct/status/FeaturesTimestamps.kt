/*
 * Holds three optional Long values from the JSON keys AllowCallToDriverUntilDate,
 * AllowChatWithDriverUntilDate and AllowSosUntilDate. The parcel has no nullable long, so each
 * value is written as an int flag followed by the long only when present. The reader checks each
 * flag before reading a long.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FeaturesTimestamps(
    @SerializedName("AllowCallToDriverUntilDate") val allowCallToDriverUntilDate: Long?,
    @SerializedName("AllowChatWithDriverUntilDate") val allowChatWithDriverUntilDate: Long?,
    @SerializedName("AllowSosUntilDate") val allowSosUntilDate: Long?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the argument order in createFromParcel. For example, with only
     * allowSosUntilDate set, the parcel holds 0, 0, 1 and then the long.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val callTo = this.allowCallToDriverUntilDate
        if (callTo != null) {
            out.writeInt(1)
            out.writeLong(callTo)
        } else {
            out.writeInt(0)
        }
        val chatWith = this.allowChatWithDriverUntilDate
        if (chatWith != null) {
            out.writeInt(1)
            out.writeLong(chatWith)
        } else {
            out.writeInt(0)
        }
        val sos = this.allowSosUntilDate
        if (sos != null) {
            out.writeInt(1)
            out.writeLong(sos)
        } else {
            out.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeaturesTimestamps> = object : Parcelable.Creator<FeaturesTimestamps> {
            override fun createFromParcel(source: Parcel): FeaturesTimestamps = FeaturesTimestamps(
                if (source.readInt() == 0) null else source.readLong(),
                if (source.readInt() == 0) null else source.readLong(),
                if (source.readInt() == 0) null else source.readLong()
            )

            override fun newArray(size: Int): Array<FeaturesTimestamps?> = arrayOfNulls(size)
        }
    }
}
