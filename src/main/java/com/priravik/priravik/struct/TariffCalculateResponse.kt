/*
 * Holds a Gson-mapped feedTime string on top of KeyValue's key and value, and exposes those two as
 * primary and secondary labels. Equality, hashing, toString and parceling look only at feedTime.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TariffCalculateResponse(
    @SerializedName("feedTime") var feedTime: String? = null
) : KeyValue() {

    fun getPrimaryLabel(): String? {
        return key
    }

    fun getSecondaryLabel(): String? {
        return value
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TariffCalculateResponse) return false

        if (feedTime != other.feedTime) return false

        return true
    }

    override fun hashCode(): Int {
        return feedTime?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "TariffCalculateResponse(feedTime=$feedTime)"
    }

    /**
     * Writes feedTime alone, so createFromParcel must read exactly one string in the same position
     * to stay in step.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(feedTime)
    }

    companion object CREATOR : Parcelable.Creator<TariffCalculateResponse> {
        override fun createFromParcel(parcel: Parcel): TariffCalculateResponse {
            return TariffCalculateResponse(
                parcel.readString()
            )
        }

        /**
         * Returns a typed array of nulls sized for the Parcelable framework to fill.
         */
        override fun newArray(size: Int): Array<TariffCalculateResponse?> {
            return arrayOfNulls(size)
        }
    }
}
