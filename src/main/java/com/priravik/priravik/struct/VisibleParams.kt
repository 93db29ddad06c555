/*
 * Holds visibility options and parcels them as the string list, then two nullable booleans. Each
 * boolean is a presence flag followed by 1 or 0 when present, and the creator reads them in the
 * same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VisibleParams (
    @SerializedName("FirstAddressTypes")
    val firstAddressTypes: List<String>? = null,
    @SerializedName("Preliminary")
    val preliminary: Boolean? = null,
    @SerializedName("CashPaymentType")
    val cashPaymentType: Boolean? = null
): Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(firstAddressTypes)

        // Each boolean has three states: null writes 0, false writes 1 and 0, and true writes 1
        // and 1.
        if (preliminary == null)
            dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeInt(if (preliminary) 1 else 0)
        }
        if (cashPaymentType == null)
            dest.writeInt(0)
        else{
            dest.writeInt(1)
            dest.writeInt(if (cashPaymentType) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = VisibleParamsCreator()
    }

    class VisibleParamsCreator : Parcelable.Creator<VisibleParams?> {
        override fun createFromParcel(source: Parcel) = VisibleParams(
                source.createStringArrayList(),
                source.readInt().let { if (it == 0) null else source.readInt() != 0 },
                source.readInt().let { if (it == 0) null else source.readInt() != 0 })

        override fun newArray(size: Int) = arrayOfNulls<VisibleParams>(size)
    }
}
