/*
 * Adds a second message, parsed from the JSON key "Message2", to the base message answer and keeps
 * it across parcels. The creator rebuilds the base part first and then copies its fields onto a
 * new instance.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class SuccessDoubleMessageResponse constructor(

        @SerializedName("Message2")
        val secondMessage: String? = null

) : SuccessMessageResponse() {
    /**
     * The parcel holds the base answer's fields, then the second string. The creator below reads
     * them back in that order, so both sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeString(secondMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuccessDoubleMessageResponse> = SuccessDoubleMessageResponseParcelCreator()
    }

    private class SuccessDoubleMessageResponseParcelCreator : Parcelable.Creator<SuccessDoubleMessageResponse> {

        override fun createFromParcel(parcel: Parcel): SuccessDoubleMessageResponse {
            // The base creator reads the fields the base writeToParcel wrote, which leaves the
            // parcel at the second string.
            val base = SuccessMessageResponse.CREATOR.createFromParcel(parcel)
            val secondMessage = parcel.readString()

            // The base creator returns a plain SuccessMessageResponse, so each of its four fields
            // is copied over by hand.
            return SuccessDoubleMessageResponse(
                    secondMessage = secondMessage
            ).apply { message = base.message; success = base.success; iconUrl = base.iconUrl; error = base.error }
        }

        override fun newArray(size: Int): Array<SuccessDoubleMessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
