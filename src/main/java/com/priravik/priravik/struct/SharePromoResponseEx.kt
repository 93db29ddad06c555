/*
 * Models a share promotion with button, text and picture fields plus an optional nested SharePromo
 * holding share text and URL, all read from JSON and passed through a Parcel. The outer writer
 * emits the strings and an optional id, then a flag and the nested object's fields inline. The
 * outer creator reads them back in the same order and calls SharePromo.CREATOR for the nested
 * part.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SharePromoResponseEx(
    @SerializedName("ButtonTitle") val buttonTitle: String?,
    @SerializedName("ButtonUrl") val buttonUrl: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Id") val id: Int?,
    @SerializedName("Name") val name: String?,
    @SerializedName("Picture") val picture: String?,
    @SerializedName("PicturePreview") val picturePreview: String?,
    @SerializedName("SharePromo") val sharePromo: SharePromo?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, i: Int) {
        //write simple fields
        out.writeString(buttonTitle)
        out.writeString(buttonUrl)
        out.writeString(description)
        // id uses a presence flag: null writes 0, while id 7 writes 1 then 7.
        id.let {
            if(it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(name)
        out.writeString(picture)
        out.writeString(picturePreview)
        //write complex fields
        sharePromo.let{
            // The nested object's fields go directly after a 1 flag instead of through
            // writeParcelable, so no class name is stored and the reader must call
            // SharePromo.CREATOR itself.
            if(it == null) out.writeInt(0)
            else {
                out.writeInt(1)
                it.writeToParcel(out, i)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharePromoResponseEx> = SharePromoResponseExCreator()

        private class SharePromoResponseExCreator : Parcelable.Creator<SharePromoResponseEx> {
            override fun createFromParcel(parcel: Parcel): SharePromoResponseEx {
                // Reads in write order. The int flag before id and sharePromo must be consumed
                // first, or every later field would shift by one int, and the nested fields come
                // last to match the writer.
                return SharePromoResponseEx(
                        buttonTitle = parcel.readString(),
                        buttonUrl = parcel.readString(),
                        description = parcel.readString(),
                        id = if(parcel.readInt() == 0) null else parcel.readInt(),
                        name = parcel.readString(),
                        picture = parcel.readString(),
                        picturePreview = parcel.readString(),
                        sharePromo = if(parcel.readInt() == 0) null else SharePromo.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(i: Int): Array<SharePromoResponseEx?> {
                return arrayOfNulls(i)
            }
        }
    }

    /**
     * Nested share data; its three strings are written and read in the same order, and null
     * strings survive the round trip.
     */
    data class SharePromo(
            @SerializedName("ShareButtonText") val shareButtonText: String?,
            @SerializedName("ShareText") val shareText: String?,
            @SerializedName("ShareUrl") val shareUrl: String?
    ) : Parcelable {

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, i: Int) {
            out.writeString(shareButtonText)
            out.writeString(shareText)
            out.writeString(shareUrl)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SharePromo> = SharePromoCreator()

            private class SharePromoCreator : Parcelable.Creator<SharePromo> {
                override fun createFromParcel(parcel: Parcel): SharePromo {
                    return SharePromo(
                            shareButtonText = parcel.readString(),
                            shareText = parcel.readString(),
                            shareUrl = parcel.readString()
                    )
                }

                override fun newArray(i: Int): Array<SharePromo?> {
                    return arrayOfNulls(i)
                }
            }
        }

    }
}
