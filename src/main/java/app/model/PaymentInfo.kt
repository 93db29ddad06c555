/*
 * Holds payment details that Gson can fill by field name and that Android can pass as a
 * Parcelable. The fields start null and change only through the setters. Parceling writes the
 * fields in a fixed order, and reading must follow the same order.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentInfo constructor(
    @SerializedName("accountId") private var accountId: Int? = null,
    @SerializedName("bindingId") private var bindingId: Long? = null,
    @SerializedName("type") private var type: String? = null,
    @SerializedName("token") private var token: String? = null
) : Parcelable {
    fun setAccountId(value: Int?) {
        accountId = value
    }

    fun setBindingId(value: Long?) {
        bindingId = value
    }

    fun setType(value: String?) {
        type = value
    }

    fun setToken(value: String?) {
        token = value
    }

    /**
     * Reads in the same order writeToParcel writes. Named arguments are evaluated in source order,
     * so each presence flag is read before its value, and a flag of 0 leaves that field null
     * without reading a value.
     */
    companion object CREATOR : Parcelable.Creator<PaymentInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentInfo = PaymentInfo(
            accountId = if (parcel.readInt() == 0) null else parcel.readInt(),
            bindingId = if (parcel.readInt() == 0) null else parcel.readLong(),
            type = parcel.readString(),
            token = parcel.readString()
        )

        override fun newArray(size: Int): Array<PaymentInfo?> = arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    /**
     * Each nullable number is written as a presence flag, 1 or 0, followed by its value only when
     * present; strings are written directly. For example, accountId 5 with bindingId null writes
     * 1, 5, 0, then type and token.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (accountId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(accountId!!)
        }
        if (bindingId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(bindingId!!)
        }
        dest.writeString(type)
        dest.writeString(token)
    }
}
