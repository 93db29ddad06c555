package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Adds the "Message2" text on top of SuccessMessageResponse.
 */
open class SuccessDoubleMessageResponse constructor(

        @SerializedName("Message2")
        val secondMessage: String? = null

) : SuccessMessageResponse() {
    /**
     * The parcel holds exactly one string. The creator below reads back only that string, so both
     * sides must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(secondMessage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuccessDoubleMessageResponse> = SuccessDoubleMessageResponseParcelCreator()
    }

    private class SuccessDoubleMessageResponseParcelCreator : Parcelable.Creator<SuccessDoubleMessageResponse> {

        override fun createFromParcel(parcel: Parcel): SuccessDoubleMessageResponse {
            val secondMessage = parcel.readString()

            return SuccessDoubleMessageResponse(
                    secondMessage = secondMessage
            )
        }

        override fun newArray(size: Int): Array<SuccessDoubleMessageResponse?> {
            return arrayOfNulls(size)
        }
    }
}
