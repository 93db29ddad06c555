/*
 * Carries one price line, a title, subtitle and private numeric value, parsed by Gson and passed
 * as a Parcelable between Android components. clone returns a fresh instance with the same three
 * values, and equality, hashing and text form cover them all.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class PriceDetails(
        @field:SerializedName("Title")
        val title: String? = null,

        @field:SerializedName("Subtitle")
        val subtitle: String? = null,

        @field:SerializedName("Value")
        private val value: Double? = null
) : Parcelable, Cloneable {

    /**
     * Constructed directly rather than via super.clone(), and made public over Kotlin's protected
     * default.
     */
    public override fun clone(): PriceDetails {
        return PriceDetails(
                title = title,
                subtitle = subtitle,
                value = value
        )
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PriceDetails) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if ((value as Any?) != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label printed here is JointTripPriceDetails, not the class name.
        return "JointTripPriceDetails(title=$title, subtitle=$subtitle, value=$value)"
    }

    /**
     * Writes title, subtitle, then a 0 flag for a null value or 1 followed by the double;
     * createFromParcel must read in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subtitle)
        if (value == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(value)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceDetails> = JointTripPriceDetailsCreator()
    }

    class JointTripPriceDetailsCreator : Parcelable.Creator<PriceDetails> {
        /**
         * A flag of 0 leaves value null without reading a double.
         */
        override fun createFromParcel(parcel: Parcel): PriceDetails {
            return PriceDetails(
                    title = parcel.readString(),
                    subtitle = parcel.readString(),
                    value = if (parcel.readInt() == 0) null else parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<PriceDetails?> = arrayOfNulls(size)
    }
}
