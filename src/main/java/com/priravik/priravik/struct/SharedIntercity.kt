/*
 * Holds three optional integers parsed from JSON by Gson and passes them between Android
 * components as a Parcelable. The two flags are exposed only as booleans, while count stays a raw
 * public value. writeToParcel stores each field as a presence marker followed by its value, and
 * the private creator reads the markers back in the same order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SharedIntercity constructor(

        @SerializedName("IsEnabled")
        private val isEnabled: Int? = null,

        @SerializedName("UseRequest")
        private val useRequest: Int? = null,

        @SerializedName("Count")
        val count: Int? = null
) : Parcelable {

    /**
     * Only the exact value 1 counts as enabled, so null, 0 or a value such as 2 all give false.
     */
    fun isEnabled(): Boolean {
        return isEnabled != null && isEnabled == 1
    }

    fun isUseRequest(): Boolean {
        return useRequest != null && useRequest == 1
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the raw integers, so a null flag and a 0 flag are unequal even though both report
     * false.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is SharedIntercity)
            return false

        other as SharedIntercity?

        if (isEnabled != other.isEnabled)
            return false
        if (useRequest != other.useRequest)
            return false
        if (count != other.count)
            return false
        return true
    }

    override fun hashCode(): Int {
        var result = isEnabled?.hashCode() ?: 0
        result = 31 * result + (useRequest?.hashCode() ?: 0)
        result = 31 * result + (count?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SharedIntercity(isEnabled=$isEnabled, useRequest=$useRequest, count=$count)"
    }

    /**
     * A null field writes the single int 0, and a set field writes 1 and then its value, so count
     * 5 becomes 1, 5.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (isEnabled == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(isEnabled)
        }

        if (useRequest == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(useRequest)
        }


        if (count == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(count)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharedIntercity> = SharedIntercityParcelCreator()
    }

    private class SharedIntercityParcelCreator : Parcelable.Creator<SharedIntercity> {

        override fun createFromParcel(parcel: Parcel): SharedIntercity {
            // The condition reads the marker before the value, matching the write order; any
            // change in order shifts every later field.
            val isEnabled: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val useRequest: Int? = if (parcel.readInt() == 0) null else parcel.readInt()
            val count: Int? = if (parcel.readInt() == 0) null else parcel.readInt()

            return SharedIntercity(
                    isEnabled = isEnabled,
                    useRequest = useRequest,
                    count = count
            )
        }

        override fun newArray(size: Int): Array<SharedIntercity?> {
            return arrayOfNulls(size)
        }
    }

}
