package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One phone format of a country as it travels between screens: its masks, the dialling prefix,
 * the kind (local or international) and the pattern with its replacement.
 */
data class PhoneFormat(
    @SerializedName("Masks") val masks: List<String>? = null,
    @SerializedName("Prefix") val prefix: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("RegExp") val regExp: String? = null,
    @SerializedName("RegExpReplace") val regExpReplace: String? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeStringList(masks)
        writeString(prefix)
        writeString(type)
        writeString(regExp)
        writeString(regExpReplace)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PhoneFormat> = object : Parcelable.Creator<PhoneFormat> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                PhoneFormat(createStringArrayList(), readString(), readString(), readString(), readString())
            }

            override fun newArray(size: Int): Array<PhoneFormat?> = arrayOfNulls(size)
        }
    }
}
