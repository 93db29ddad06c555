/*
 * Holds optional preview and source image URLs from the PreviewUrl and SourceUrl JSON keys, and
 * parcels them as two nullable strings.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DriverPhoto(
    @SerializedName("PreviewUrl") val previewUrl: String?,
    @SerializedName("SourceUrl") val sourceUrl: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.previewUrl)
        out.writeString(this.sourceUrl)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DriverPhoto> = object : Parcelable.Creator<DriverPhoto> {
            // Kotlin evaluates arguments left to right, so the first read fills previewUrl and the
            // second fills sourceUrl, matching the order in writeToParcel.
            override fun createFromParcel(source: Parcel): DriverPhoto = DriverPhoto(source.readString(), source.readString())

            override fun newArray(size: Int): Array<DriverPhoto?> = arrayOfNulls(size)
        }
    }
}
