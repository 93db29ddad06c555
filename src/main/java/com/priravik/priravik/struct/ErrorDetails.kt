/*
 * Holds an optional error code taken from the JSON field Code and carries it across Android
 * components as a Parcelable by writing and reading that one string.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ErrorDetails(
    @field:SerializedName("Code") val code: String? = null
): Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) { writeString(code) }
    }

    companion object {
        private class ErrorDetailsCreator : Parcelable.Creator<ErrorDetails> {
            override fun newArray(size: Int): Array<out ErrorDetails?> = arrayOfNulls(size)

            /**
             * A null code written by writeString reads back as null, so an absent code survives
             * the round trip.
             */
            override fun createFromParcel(parcel: Parcel): ErrorDetails =
                ErrorDetails(code = parcel.readString())
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ErrorDetails> = ErrorDetailsCreator()
    }
}
