/*
 * Describes a dialog button as a key, a value, a numeric type and a URL, using short JSON keys for
 * Gson and parcelled in the order key, value, type, url. The type defaults to the companion's none
 * value, and the companion getters return the three type codes 0, 1 and 2.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DialogButton(@SerializedName("k") val key: String? = null, @SerializedName("v") val value: String? = null, @SerializedName("t") val type: Int? = typeNone, @SerializedName("u") val url: String? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
        // a present type is preceded by a 1 marker, a missing one is written as a single 0
        parcel.writeInt(type?.apply { parcel.writeInt(1) } ?: 0)
        parcel.writeString(url)
    }

    companion object {
        private var typeNone: Int = 0
        private var typeFirst: Int = 1
        private var typeSecond: Int = 2

        fun getTypeFirst(): Int { return typeFirst }
        fun getTypeSecond(): Int { return typeSecond }
        fun getTypeNone(): Int { return typeNone }

        @JvmField
        val CREATOR: Parcelable.Creator<DialogButton> = object : Parcelable.Creator<DialogButton> {

            override fun createFromParcel(`in`: Parcel): DialogButton {
                // Reads the presence marker before the type, mirroring writeToParcel; a 0 marker
                // yields a null type, not the none code.
                return DialogButton(`in`.readString(), `in`.readString(), if (`in`.readInt() == 0) null else `in`.readInt(), `in`.readString())
            }

            override fun newArray(size: Int): Array<DialogButton?> {
                return arrayOfNulls(size)
            }
        }
    }
}
