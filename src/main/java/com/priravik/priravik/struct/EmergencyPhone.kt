/*
 * Holds one emergency contact, an id with a name and phone number, mapped from JSON by Gson and
 * parcelled between components.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmergencyPhone(@SerializedName("id") val id: Int, @SerializedName("name") var name: String, @SerializedName("phone") var phone: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields go out as id, name, phone, the same order createFromParcel reads them back, with no
     * presence markers since none of them is nullable.
     */
    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(phone)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<EmergencyPhone> = object : Parcelable.Creator<EmergencyPhone> {

            override fun createFromParcel(`in`: Parcel): EmergencyPhone {
                return EmergencyPhone(`in`.readInt(), `in`.readString(), `in`.readString())
            }

            override fun newArray(size: Int): Array<EmergencyPhone?> {
                return arrayOfNulls(size)
            }
        }
    }
}
