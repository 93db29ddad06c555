/*
 * A server response describing a share promotion, mapped from JSON by Gson and passed between
 * Android components as a Parcelable. Both classes implement value equality, hashing and text
 * output over all of their fields. writeToParcel and createFromParcel must handle the fields in
 * the same order, because a Parcel is read by position. The nullable Int and the nested SharePromo
 * are each preceded by a 1 or 0 presence flag, while the strings are written directly.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so any key absent from the JSON ends up as null.
 */
class SharePromoResponse (
    @SerializedName("ButtonTitle")
    val buttonTitle: String?,
    @SerializedName("ButtonUrl")
    val buttonUrl: String?,
    @SerializedName("Description")
    val description: String?,
    @SerializedName("Id")
    val id: Int?,
    @SerializedName("Name")
    val name: String?,
    @SerializedName("Picture")
    val picture: String?,
    @SerializedName("PicturePreview")
    val picturePreview: String?,
    @SerializedName("SharePromo")
    val sharePromo: SharePromo?
) : Parcelable {

    /**
     * 0 signals that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * All eight fields are compared, and sharePromo is compared through SharePromo.equals, so two
     * separately parsed responses with the same content are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SharePromoResponse) return false

        if (buttonTitle != other.buttonTitle) return false
        if (buttonUrl != other.buttonUrl) return false
        if (description != other.description) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (picture != other.picture) return false
        if (picturePreview != other.picturePreview) return false
        if (sharePromo != other.sharePromo) return false

        return true
    }

    /**
     * Combines the same eight fields that equals uses, with 31 as the multiplier and 0 for null,
     * so equal objects produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = buttonTitle?.hashCode() ?: 0
        result = 31 * result + (buttonUrl?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (picture?.hashCode() ?: 0)
        result = 31 * result + (picturePreview?.hashCode() ?: 0)
        result = 31 * result + (sharePromo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SharePromoResponseEx(" +
                "buttonTitle=$buttonTitle, " +
                "buttonUrl=$buttonUrl, " +
                "description=$description, " +
                "id=$id, " +
                "name=$name, " +
                "picture=$picture, " +
                "picturePreview=$picturePreview, " +
                "sharePromo=$sharePromo" +
                ")"
    }

    /**
     * The write order is three strings, the id flag with an optional int, three more strings, then
     * the promo flag with an optional nested block; createFromParcel reads in exactly this
     * sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(buttonTitle)
        dest.writeString(buttonUrl)
        dest.writeString(description)
        // writeInt cannot represent null, so a flag comes first: id = 5 writes 1 then 5, while a
        // null id writes only 0.
        if (id != null) {
            dest.writeInt(1)
            dest.writeInt(id)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(picture)
        dest.writeString(picturePreview)
        // The nested object is written inline through its own writeToParcel with no class name, so
        // the reader has to call SharePromo.CREATOR directly.
        sharePromo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    /**
     * The companion object is named CREATOR so that Android finds the static CREATOR field it
     * requires for unparceling.
     */
    companion object CREATOR : Parcelable.Creator<SharePromoResponse> {
        /**
         * Named arguments are evaluated in the order written here, which matches the write order;
         * for id, the second readInt runs only when the flag is non-zero, so the parcel is
         * consumed exactly as it was written.
         */
        override fun createFromParcel(source: Parcel) = SharePromoResponse(
            buttonTitle = source.readString(),
            buttonUrl = source.readString(),
            description = source.readString(),
            id = if (source.readInt() == 0) null else source.readInt(),
            name = source.readString(),
            picture = source.readString(),
            picturePreview = source.readString(),
            sharePromo = if (source.readInt() != 0) SharePromo.CREATOR.createFromParcel(source) else null,
        )

        override fun newArray(size: Int) = arrayOfNulls<SharePromoResponse>(size)
    }

    /**
     * Holds only nullable strings, so no presence flags are needed when it is parceled.
     */
    class SharePromo(
        @SerializedName("ShareButtonText")
        val shareButtonText: String?,
        @SerializedName("ShareText")
        val shareText: String?,
        @SerializedName("ShareUrl")
        val shareUrl: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SharePromo) return false

            if (shareButtonText != other.shareButtonText) return false
            if (shareText != other.shareText) return false
            if (shareUrl != other.shareUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = shareButtonText?.hashCode() ?: 0
            result = 31 * result + (shareText?.hashCode() ?: 0)
            result = 31 * result + (shareUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SharePromo(shareButtonText=$shareButtonText, shareText=$shareText, shareUrl=$shareUrl)"
        }

        /**
         * The three strings are written in constructor order, which createFromParcel reads back by
         * position.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shareButtonText)
            dest.writeString(shareText)
            dest.writeString(shareUrl)
        }

        companion object CREATOR : Parcelable.Creator<SharePromo> {
            override fun createFromParcel(source: Parcel) = SharePromo(
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<SharePromo>(size)
        }
    }
}
