/*
 * Wraps a list of SendCodeType entries under the JSON key Types and flattens it into a Parcel by
 * handing each element to SendCodeType's own writer and creator.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeTypes(
    @SerializedName("Types") val types: List<SendCodeType>? = null) : SuccessMessageResponse() {

    override fun writeToParcel(out: Parcel, i: Int) {
        // Layout is 0 for a null list, otherwise 1, the count, then each element in turn; an empty
        // list writes 1, 0 and reads back as an empty list, not null.
        types.let {
            if (it == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(it.size)
                it.forEach { type ->
                    type.writeToParcel(out, i)
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendCodeTypes> = SendCodeTypesCreator()

        private class SendCodeTypesCreator : Parcelable.Creator<SendCodeTypes> {
            override fun createFromParcel(parcel: Parcel): SendCodeTypes {
                return SendCodeTypes(
                    types = if (parcel.readInt() == 0) null else {
                        val typesCount = parcel.readInt()
                        // The count sizes the list up front, and each SendCodeType read moves the
                        // parcel past that element's own fields.
                        val list = ArrayList<SendCodeType>(typesCount)
                        for (i in 0 until typesCount) {
                            list.add(SendCodeType.CREATOR.createFromParcel(parcel))
                        }
                        list
                    }
                )
            }

            override fun newArray(i: Int): Array<SendCodeTypes?> {
                return arrayOfNulls(i)
            }
        }
    }
}
