/*
 * Extends SuccessMessageResponse with an optional resetTimer flag read from JSON, and parcels that
 * flag through its own writeToParcel and creator.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ConfirmAuthKeyResponse(
    @SerializedName("resetTimer") val resetTimer: Boolean? = null
) : SuccessMessageResponse() {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The let block writes the presence flag 1 itself and returns the value for the outer
        // writeInt. So true yields 1,1 and null yields a single 0, matching what createFromParcel
        // reads.
        out.writeInt(this.resetTimer.let {
            if (it == null) {
                return@let 0
            }
            out.writeInt(1)
            return@let if (it) 1 else 0
        })
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ConfirmAuthKeyResponse> = ConfirmAuthKeyResponseCreator()
    }

    private class ConfirmAuthKeyResponseCreator : Parcelable.Creator<ConfirmAuthKeyResponse> {
        override fun createFromParcel(parcel: Parcel): ConfirmAuthKeyResponse {
            return ConfirmAuthKeyResponse(
                resetTimer = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ConfirmAuthKeyResponse?> {
            return arrayOfNulls(size)
        }
    }
}
