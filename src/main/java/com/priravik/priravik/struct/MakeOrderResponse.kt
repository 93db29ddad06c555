/*
 * Carries the order id that Gson reads from the "ID" key after an order is placed, and lets that
 * id travel through Android Parcels.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class MakeOrderResponse(
        @SerializedName("ID") var orderId: Long? = null
) : SuccessMessageResponse(), Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Equality and hash look only at orderId.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MakeOrderResponse) return false

        if (orderId != other.orderId) return false

        return true
    }

    override fun hashCode(): Int {
        return orderId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "MakeOrderResponse(orderId=$orderId)"
    }

    /**
     * Writes a presence flag before the value so that a null id survives the round trip: null
     * writes just int 0, and 42 writes int 1 then long 42. createFromParcel must read them back in
     * this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (orderId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(orderId!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<MakeOrderResponse> { override fun createFromParcel(parcel: Parcel): MakeOrderResponse { return MakeOrderResponse(if (parcel.readInt() == 0) null else parcel.readLong())
        }

        override fun newArray(size: Int): Array<MakeOrderResponse?> { return arrayOfNulls(size)
        }
    }
}
