/*
 * Holds a saved bank card that Gson fills from JSON and passes between Android components as a
 * Parcelable; writeToParcel and CREATOR must keep the same field order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BankCard(
    @SerializedName("BindingId")
    val bindingId: Long? = null,

    @SerializedName("MaskedPan")
    val maskedPan: String? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("CardStatus")
    val cardStatus: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Active only on an exact, case-sensitive match with ACTIVE; a null status gives false.
     */
    val isActive get() = cardStatus == "ACTIVE"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The nullable Long is written after a 0/1 presence flag, and the long itself only when
        // the flag is 1; createFromParcel reads it back the same way.
        if (bindingId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(bindingId)
        }
        out.writeString(maskedPan)
        out.writeString(name)
        out.writeString(cardStatus)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BankCard> = object :
            Parcelable.Creator<BankCard> {
            override fun newArray(size: Int): Array<BankCard?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(`in`: Parcel): BankCard {
                return BankCard(
                    (if (`in`.readInt() == 0) null else `in`.readLong()),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString()
                )
            }
        }
    }
}
