/*
 * Carries a payment price, its display string and a description, which are read from JSON under
 * the serialized names and can be passed through a Parcel. The fields are mutable, so clone gives
 * a caller an independent instance to edit.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OrderPayment(
    @SerializedName("Price")
    var price: Double = 0.0,
    @SerializedName("PriceString")
    var priceString: String? = null,
    @SerializedName("Description")
    var description: String? = null
) : Parcelable, Cloneable {

    /**
     * Copies the three fields into a new instance. They are a Double and two immutable Strings, so
     * the copy shares nothing mutable with the original.
     */
    override public fun clone(): OrderPayment {
        return OrderPayment(price, priceString, description)
    }

    override fun describeContents() = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OrderPayment) return false

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // how price.hashCode is computed.
        if (java.lang.Double.compare(price, other.price) != 0) return false
        if (priceString != other.priceString) return false
        if (description != other.description) return false
        return true
    }

    override fun hashCode(): Int {
        var result = price.hashCode()
        result = 31 * result + (priceString?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OrderPayment(price=$price, priceString=$priceString, description=$description)"
    }

    /**
     * The write order must match the read order in createFromParcel: the double first, then
     * priceString, then description.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(price)
        dest.writeString(priceString)
        dest.writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<OrderPayment> {
        override fun createFromParcel(parcel : Parcel) = OrderPayment(parcel.readDouble(), parcel.readString(), parcel.readString())

        override fun newArray(size: Int): Array<OrderPayment?> = arrayOfNulls(size)
    }
}
