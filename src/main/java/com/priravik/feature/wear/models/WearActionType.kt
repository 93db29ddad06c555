/*
 * Wraps an action name as a Parcelable, with companion factories for the known names. Equality
 * compares only value, so two calls to Trips() are equal.
 */
package com.priravik.feature.wear.models

import android.os.Parcel
import android.os.Parcelable

data class WearActionType(val value: String) : Parcelable {
    companion object {
        fun Trips() = WearActionType("Trips")
        fun ContinueSearch() = WearActionType("ContinueSearch")
        fun ConfirmDriver() = WearActionType("ConfirmDriver")
        fun CancelTrip() = WearActionType("CancelTrip")
        fun RequestTrips() = WearActionType("RequestTrips")
        fun Unknown() = WearActionType("Unknown")

        @JvmField
        val CREATOR = object : Parcelable.Creator<WearActionType> {
            // A null string in the parcel throws NullPointerException at the !!.
            override fun createFromParcel(parcel: Parcel) = WearActionType(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<WearActionType>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes only value, the single field that createFromParcel reads back.
        parcel.writeString(this.value)
    }

    override fun describeContents(): Int {
        return 0
    }
}
