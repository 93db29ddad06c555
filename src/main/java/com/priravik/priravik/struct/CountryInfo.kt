/*
 * Holds one country's code, MCC, name and phone formats, filled by Gson through the SerializedName
 * keys and passed between Android components as a Parcelable. writeToParcel and CREATOR must
 * handle the fields in the same order: code, mcc, name, then the optional phone format list.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CountryInfo(@SerializedName("Code") val code: String? = null, @SerializedName("MCC") val mcc: String? = null, @SerializedName("Name") var name: String? = null, @SerializedName("PhoneFormats") val phoneFormats: List<PhoneFormat>? = null) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with (parcel) {
        writeString(code)
        writeString(mcc)
        writeString(name)
        // A null list is written as a single 0 marker; an empty list becomes 1 then 0, which reads
        // back as an empty list rather than null.
        if (phoneFormats == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(phoneFormats.size)
            // Each PhoneFormat writes itself, and the reader hands the same parcel to
            // PhoneFormat.CREATOR once per counted element.
            phoneFormats.forEach { it.writeToParcel(this, flags) }
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CountryInfo> = object : Parcelable.Creator<CountryInfo> {
            override fun createFromParcel(parcel: Parcel): CountryInfo {
                return with (parcel) {
                    CountryInfo(readString(), readString(), readString(),
                            if (readInt() == 0) {
                                null
                            } else {
                                List(readInt()) {
                                    PhoneFormat.CREATOR.createFromParcel(this)
                                }
                            })
                }
            }

            override fun newArray(size: Int): Array<CountryInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
