/*
 * Wraps an error code read from the JSON field Code so it can be passed through a Parcel.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

open class ApiError(
    @SerializedName("Code")
    val code: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(code)
    }

    companion object CREATOR : Parcelable.Creator<ApiError> {
        /**
         * Reads back the single string that writeToParcel wrote and always builds a base ApiError.
         */
        override fun createFromParcel(parcel: Parcel) = ApiError(parcel.readString())

        override fun newArray(size: Int): Array<ApiError?> = arrayOfNulls(size)
    }
}
