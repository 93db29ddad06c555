/*
 * Holds payment details read by Gson and parcels them. The nullable accountId and bindingId are
 * each prefixed with a 1/0 presence int so that null survives the round trip, while type and token
 * go straight through writeString.
 */
package com.priravik.priravik.struct.query

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

private class PaymentInfoCreator: Parcelable.Creator<PaymentInfo> {

    override fun createFromParcel(src: Parcel): PaymentInfo {
        return PaymentInfo(
                accountId = if (src.readInt() == 0) null else src.readInt(),
                bindingId = if (src.readInt() == 0) null else src.readLong(),
                type = src.readString(),
                token = src.readString())
    }

    override fun newArray(size: Int): Array<PaymentInfo?> {
        return arrayOfNulls(size)
    }
}

data class PaymentInfo (

        @SerializedName("accountId")
        var accountId: Int? = null,

        @SerializedName("bindingId")
        var bindingId: Long? = null,

        @SerializedName("type")
        var type: String? = null,

        @SerializedName("token")
        var token: String? = null
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentInfo> = PaymentInfoCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

        dest.apply {
            // For example, accountId null and bindingId 42 write int 0, int 1, long 42, followed
            // by the type and token strings.
            if (accountId == null) writeInt(0)
            else {
                writeInt(1)
                writeInt(accountId!!)
            }

            if (bindingId == null) writeInt(0)
            else {
                writeInt(1)
                writeLong(bindingId!!)
            }

            writeString(type)
            writeString(token)
        }
    }

}
