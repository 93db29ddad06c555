/*
 * Wraps the list of contact groups found under the CallTypes key and extends
 * SuccessMessageResponse. Its parcel holds only a count followed by each CallContactResponse in
 * list order, and createFromParcel rebuilds the list by reading that many entries back.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.SuccessMessageResponse

data class CallTypesResponse(
    @SerializedName("CallTypes") val callTypes: List<CallContactResponse>
) : SuccessMessageResponse() {
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(callTypes.size)
        for (contact in callTypes) contact.writeToParcel(this, flags)
    }

    companion object CREATOR : Parcelable.Creator<CallTypesResponse> {
        override fun createFromParcel(parcel: Parcel): CallTypesResponse = with(parcel) {
            // An empty list writes a count of 0, so the loop below runs zero times.
            val size = readInt()
            val contacts = ArrayList<CallContactResponse>(size)
            for (i in 0 until size) contacts.add(CallContactResponse.CREATOR.createFromParcel(this))

            CallTypesResponse(contacts)
        }

        override fun newArray(size: Int): Array<CallTypesResponse?> = arrayOfNulls(size)
    }
}
