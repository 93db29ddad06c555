/*
 * Carries a named link, where name and url are both optional, from Gson-parsed data through
 * Android parcels.
 */
package com.priravik.priravik.struct.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

private class AboutApplicationLinkCreator: Parcelable.Creator<AboutApplicationLink> {

    override fun createFromParcel(src: Parcel) : AboutApplicationLink {
        return AboutApplicationLink(
                name = src.readString(),
                url = src.readString()
        )
    }

    override fun newArray(size: Int): Array<AboutApplicationLink?> {
        return arrayOfNulls(size)
    }
}


data class AboutApplicationLink(
        @SerializedName("Name")
        val name: String? = null,
        @SerializedName("Url")
        val url: String? = null
): Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AboutApplicationLink> = AboutApplicationLinkCreator()
    }

    override fun describeContents(): Int = 0

    /**
     * Name is written before url, and the creator reads them in that order. Either one may be
     * null, and writeString and readString carry null through.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(url)
    }
}
