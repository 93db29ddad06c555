/*
 * Holds an emergency screen's description, an add-new flag and an optional phone list. Gson fills
 * these from the JSON field names, and the class is passed between Android components as a
 * Parcelable. writeToParcel and the creator must keep the same field order: description, flag,
 * presence marker, then the count and each phone.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class EmergencyScreen(
    /**
     * info
     */
    @field:SerializedName("Description") val description: String,

    /**
     * whether a new entry can be added
     */
    @field:SerializedName("CanAddNew") val canAddNew: Boolean,

    /**
     * emergency phones
     */
    @field:SerializedName("EmergencyPhones") val emergencyPhones: List<EmergencyPhone>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(description)
            // The flag travels as 1 or 0, and the reader treats any nonzero int as true.
            writeInt(if (canAddNew) 1 else 0)
            // A leading 0 or 1 marker lets the reader tell a null list from an empty one, and a
            // null list writes only the 0 marker.
            val present = emergencyPhones != null
            writeInt(if (present) 1 else 0)
            if (present) {
                writeInt(emergencyPhones!!.size)
                emergencyPhones.forEach { it.writeToParcel(this, flags) }
            }
        }
    }

    companion object {

        private class EmergencyScreenCreator : Parcelable.Creator<EmergencyScreen> {
            override fun newArray(size: Int): Array<out EmergencyScreen?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): EmergencyScreen {
                return EmergencyScreen(
                    description = parcel.readString(),
                    canAddNew = parcel.readInt() != 0,
                    emergencyPhones = if (parcel.readInt() == 0) null else {
                        // For example, marker 1 followed by size 2 reads two phones in a row,
                        // while marker 0 yields null without reading a size.
                        val emergencyPhonesSize = parcel.readInt()
                        val emergencyPhones = ArrayList<EmergencyPhone>(emergencyPhonesSize)
                        for (i in 0 until emergencyPhonesSize) {
                            emergencyPhones.add(EmergencyPhone.CREATOR.createFromParcel(parcel))
                        }
                        emergencyPhones
                    }
                )
            }
        }

        @JvmField
        val CREATOR: Parcelable.Creator<EmergencyScreen> = EmergencyScreenCreator()
    }
}
