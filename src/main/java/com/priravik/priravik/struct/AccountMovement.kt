/*
 * Holds one account movement that Gson fills from JSON by the serialized names, shows it as a
 * history item, and passes it between Android components as a Parcelable. writeToParcel and
 * CREATOR must use the same field order, so a change to one must be made in the other.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AccountMovement(
    @SerializedName("BonusSum")
    val bonusSum: String? = null,

    @SerializedName("Sum")
    val sum: String? = null,

    @SerializedName("Description")
    val description: String? = null,

    @SerializedName("Spending")
    val spending: Boolean? = false
) : Parcelable, app.history.HistoryItem {
    override val title get() = description
    override val subtitle get() = sum
    override val details get() = bonusSum
    /**
     * Active unless spending is exactly true, so both false and null give true.
     */
    override val isActive get() = spending != true

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bonusSum)
        out.writeString(sum)
        out.writeString(description)
        // Presence flag, followed by the value only when present
        if (spending == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (spending) 1 else 0)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AccountMovement> =
            object : Parcelable.Creator<AccountMovement> {
                override fun newArray(size: Int): Array<AccountMovement?> {
                    return arrayOfNulls(size)
                }

                // Reads three strings, then the presence flag. A 0 gives null and reads nothing
                // more; otherwise a second int sets the flag, so ints 1,0 give false.
                override fun createFromParcel(`in`: Parcel): AccountMovement {
                    return AccountMovement(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        if (`in`.readInt() == 0) null else `in`.readInt() != 0
                    )
                }
            }
    }
}
