/*
 * Carries the ticket ID returned under the JSON key ID and moves it through a Parcel as an
 * optional long.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendTicketResponse(
    @SerializedName("ID") val ticketId: Long? = null
) : SuccessMessageResponse() {

    override fun writeToParcel(out: Parcel, i: Int) {
        // A null ID writes only 0, while an ID of 42 writes 1 and then the long 42.
        ticketId.let {
            if (it == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeLong(it)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendTicketResponse> = SendTicketResponseCreator()

        private class SendTicketResponseCreator : Parcelable.Creator<SendTicketResponse> {
            override fun createFromParcel(parcel: Parcel): SendTicketResponse {
                // readLong is called only after a nonzero flag, which matches the write side.
                return SendTicketResponse(
                    ticketId = if (parcel.readInt() == 0) null else parcel.readLong()
                )
            }

            override fun newArray(i: Int): Array<SendTicketResponse?> {
                return arrayOfNulls(i)
            }
        }
    }
}
