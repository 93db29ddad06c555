/*
 * Holds three optional strings that Gson maps from capitalized JSON keys, with value equality and
 * a Parcel round trip. writeToParcel writes hint, currency and text in that order, and the private
 * creator, reached through CREATOR, reads them back in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ReplenishmentInfo(
        @SerializedName("Hint")
        val hint: String? = null,
        @SerializedName("Currency")
        val currency: String? = null,
        @SerializedName("Text")
        val text: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this is-check accepts only ReplenishmentInfo itself.
        if (other !is ReplenishmentInfo) return false

        if (hint != other.hint) return false
        if (currency != other.currency) return false
        if (text != other.text) return false

        return true
    }

    /**
     * Folds the same three fields that equals compares, with nulls counting as 0.
     */
    override fun hashCode(): Int {
        var result = hint?.hashCode() ?: 0
        result = 31 * result + (currency?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ReplenishmentInfo(hint=$hint, currency=$currency, text=$text)"
    }

    /**
     * writeString accepts null, so no presence marker is needed.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(hint)
        dest.writeString(currency)
        dest.writeString(text)
    }

    private class ReplenishmentInfoCreator: Parcelable.Creator<ReplenishmentInfo> {
        override fun createFromParcel(source: Parcel): ReplenishmentInfo {
            val hint = source.readString()
            val currency = source.readString()
            val text = source.readString()
            return ReplenishmentInfo(
                    hint,
                    currency,
                    text
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<ReplenishmentInfo>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReplenishmentInfo> = ReplenishmentInfoCreator()
    }

}
