/*
 * Wraps a trip feature name as a Parcelable whose only field is value, with companion factories
 * for the known names.
 */
package com.priravik.feature.wear.models

import android.os.Parcel
import android.os.Parcelable

data class WearTripFeature(val value: String) : Parcelable {
    companion object {
        fun CancelTrip() = WearTripFeature("CancelTrip")
        // The "С" in this name and value is the Cyrillic letter U+0421
        fun NeedСontinueSearch() = WearTripFeature("NeedСontinueSearch")
        fun NeedConfirmDriver() = WearTripFeature("NeedConfirmDriver")
        fun Unknown() = WearTripFeature("Unknown")

        @JvmField
        val CREATOR = object : Parcelable.Creator<WearTripFeature> {
            override fun createFromParcel(parcel: Parcel) = WearTripFeature(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<WearTripFeature>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // WearTrip writes each feature through this method, so it must stay a single string to
        // match createFromParcel.
        parcel.writeString(this.value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
