/*
 * Describes a push message's parameters as Gson maps them from JSON, together with two nested
 * value types for an optional custom header and HTML body. All three types compare and hash field
 * by field and travel through Android Parcels. writeToParcel emits fields in a fixed order, and
 * each private creator reads them back in that same order, so the two must always be edited
 * together. PushMsgParams nests the other types, and DialogButton entries, by calling their
 * writeToParcel and reading them back through their CREATOR. findButton and isOrderStatusAllowed
 * answer lookups over the parsed lists.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * ttl is the only var, and equals and hashCode both read it. Changing ttl while the object sits in
 * a hash-based collection leaves it stored under its old hash, so it can no longer be found there.
 */
class PushMsgParams(
        @SerializedName("showtype")
        val showType: Int = 0,
        @SerializedName("showcnt")
        val showCount: Int? = null,
        @SerializedName("btns")
        val dialogButtons: List<DialogButton?>? = null,
        @SerializedName("ttl")
        var ttl: Int = 0,
        @SerializedName("dr")
        val dr: Int = 0,
        @SerializedName("nm")
        val nm: Int = 0,
        @SerializedName("data")
        val data: String? = null,
        @SerializedName("header")
        val header: String? = null,
        @SerializedName("hosts")
        val hosts: List<String>? = null,
        @SerializedName("orderstatus")
        val allowedStatuses: List<String>? = null,
        @SerializedName("customheader")
        val customHeader: CustomHeader? = null,
        @SerializedName("htmlcontent")
        val htmlContent: HtmlContent? = null,
        @SerializedName("inbox")
        val inbox: Int? = null,
        @SerializedName("light")
        val light: Int? = null
) : Parcelable {

    /**
     * Returns the first entry whose type matches. It returns null when the list is absent or
     * nothing matches. Null entries never match, because it?.type is then null.
     */
    fun findButton(type: Int): DialogButton? = dialogButtons?.find {
        it?.type == type
    }

    // Without a status list every order status is allowed
    fun isOrderStatusAllowed(orderStatus: String?) = allowedStatuses?.contains(orderStatus) ?: true

    /**
     * Compares every constructor field. Lists compare element by element in order, so the same
     * hosts or buttons in a different order make the objects unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as PushMsgParams

        if (showType != other.showType) return false
        if (showCount != other.showCount) return false
        if (dialogButtons != other.dialogButtons) return false
        if (ttl != other.ttl) return false
        if (dr != other.dr) return false
        if (nm != other.nm) return false
        if (data != other.data) return false
        if (header != other.header) return false
        if (hosts != other.hosts) return false
        if (allowedStatuses != other.allowedStatuses) return false
        if (customHeader != other.customHeader) return false
        if (htmlContent != other.htmlContent) return false
        if (inbox != other.inbox) return false
        if (light != other.light) return false

        return true
    }

    /**
     * Standard 31-based fold over the same fields equals compares, with null counting as 0. Keep
     * both in step so equal objects hash alike. Int overflow simply wraps, e.g. showType 1 alone
     * ends up as 31^13 truncated to 32 bits.
     */
    override fun hashCode(): Int {
        var result = showType
        result = 31 * result + (showCount ?: 0)
        result = 31 * result + (dialogButtons?.hashCode() ?: 0)
        result = 31 * result + ttl
        result = 31 * result + dr
        result = 31 * result + nm
        result = 31 * result + (data?.hashCode() ?: 0)
        result = 31 * result + (header?.hashCode() ?: 0)
        result = 31 * result + (hosts?.hashCode() ?: 0)
        result = 31 * result + (allowedStatuses?.hashCode() ?: 0)
        result = 31 * result + (customHeader?.hashCode() ?: 0)
        result = 31 * result + (htmlContent?.hashCode() ?: 0)
        result = 31 * result + (inbox ?: 0)
        result = 31 * result + (light ?: 0)
        return result
    }

    /**
     * 0 means that none of the flattened fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by a marker: 0 for null, 1 for a present value
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // showType, ttl, dr and nm are non-null Ints, so they are written bare, without a marker.
        dest.writeInt(showType)
        if (showCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(showCount)
        }
        // The list gets an outer marker, then its size, then a marker for each entry. For example,
        // [button, null] writes 1, 2, 1, then the button's own fields, then 0.
        if (dialogButtons == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(dialogButtons.size)
            for (button in dialogButtons) {
                if (button == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    button.writeToParcel(dest, flags)
                }
            }
        }
        dest.writeInt(ttl)
        dest.writeInt(dr)
        dest.writeInt(nm)
        // writeString and writeStringList carry null themselves, so these four fields need no
        // marker. They are read back with readString and createStringArrayList.
        dest.writeString(data)
        dest.writeString(header)
        dest.writeStringList(hosts)
        dest.writeStringList(allowedStatuses)
        // Nested objects reuse the marker scheme and write their own fields inline right after the
        // marker.
        if (customHeader == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            customHeader.writeToParcel(dest, flags)
        }
        if (htmlContent == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            htmlContent.writeToParcel(dest, flags)
        }
        if (inbox == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(inbox)
        }
        if (light == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(light)
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Any mismatch shifts and corrupts
     * every later read.
     */
    private class PushMsgParamsCreator: Parcelable.Creator<PushMsgParams> {
        override fun createFromParcel(source: Parcel): PushMsgParams {
            val showType = source.readInt()
            // Reads the marker first. The value int follows only when the marker is non-zero.
            val showCount: Int? = if (source.readInt() == 0) null else source.readInt()
            val dialogButtons: ArrayList<DialogButton?>? = if (source.readInt() == 0) {
                null
            } else {
                val size = source.readInt()
                // Capacity is the size just read. For size 0, repeat runs zero times, which gives
                // an empty list rather than null.
                val list = ArrayList<DialogButton?>(size)
                repeat(size) {
                    list.add(if (source.readInt() == 0) null else DialogButton.CREATOR.createFromParcel(source))
                }
                list
            }
            val ttl = source.readInt()
            val dr = source.readInt()
            val nm = source.readInt()
            val data = source.readString()
            val header = source.readString()
            val hosts = source.createStringArrayList()
            val allowedStatuses = source.createStringArrayList()
            val customHeader: CustomHeader? = if (source.readInt() == 0) null else CustomHeader.CREATOR.createFromParcel(source)
            val htmlContent: HtmlContent? = if (source.readInt() == 0) null else HtmlContent.CREATOR.createFromParcel(source)
            val inbox: Int? = if (source.readInt() == 0) null else source.readInt()
            val light: Int? = if (source.readInt() == 0) null else source.readInt()
            // Arguments are positional and follow the constructor's parameter order. Swapping two
            // same-typed ones, such as dr and nm, would still compile.
            return PushMsgParams(
                    showType,
                    showCount,
                    dialogButtons,
                    ttl,
                    dr,
                    nm,
                    data,
                    header,
                    hosts,
                    allowedStatuses,
                    customHeader,
                    htmlContent,
                    inbox,
                    light
            )
        }

        /**
         * Parcel uses this to build typed arrays, and every slot starts out null.
         */
        override fun newArray(size: Int) = arrayOfNulls<PushMsgParams>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PushMsgParams> = PushMsgParamsCreator()
    }

    /**
     * Holds four optional header strings. Every field is written with writeString, so nulls
     * survive the round trip without markers.
     */
    class CustomHeader(
            @SerializedName("imgurl")
            val imgUrl: String? = null,
            @SerializedName("icourl")
            val icoUrl: String? = null,
            @SerializedName("bgcolor")
            val bgColor: String? = null,
            @SerializedName("text")
            val text: String? = null
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as CustomHeader

            if (imgUrl != other.imgUrl) return false
            if (icoUrl != other.icoUrl) return false
            if (bgColor != other.bgColor) return false
            if (text != other.text) return false

            return true
        }

        /**
         * Null fields count as 0 here, which matches equals treating two nulls as equal.
         */
        override fun hashCode(): Int {
            var result = imgUrl?.hashCode() ?: 0
            result = 31 * result + (icoUrl?.hashCode() ?: 0)
            result = 31 * result + (bgColor?.hashCode() ?: 0)
            result = 31 * result + (text?.hashCode() ?: 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "CustomHeader(imgUrl=$imgUrl, icoUrl=$icoUrl, bgColor=$bgColor, text=$text)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imgUrl)
            dest.writeString(icoUrl)
            dest.writeString(bgColor)
            dest.writeString(text)
        }

        /**
         * Reads the four strings in the same order writeToParcel wrote them.
         */
        private class CustomHeaderCreator: Parcelable.Creator<CustomHeader> {
            override fun createFromParcel(source: Parcel): CustomHeader {
                val imgUrl = source.readString()
                val icoUrl = source.readString()
                val bgColor = source.readString()
                val text = source.readString()
                return CustomHeader(
                        imgUrl,
                        icoUrl,
                        bgColor,
                        text
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<CustomHeader>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CustomHeader> = CustomHeaderCreator()
        }
    }

    /**
     * Holds an optional content string and its source string. Both tolerate null in equals,
     * hashCode and the parcel.
     */
    class HtmlContent(
            @SerializedName("content")
            val content: String? = null,
            @SerializedName("source")
            val source: String? = null
    ) : Parcelable {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false

            other as HtmlContent

            if (content != other.content) return false
            if (source != other.source) return false

            return true
        }

        override fun hashCode(): Int {
            var result = content?.hashCode() ?: 0
            result = 31 * result + (source?.hashCode() ?: 0)
            return result
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "HtmlContent(content=$content, source=$source)"
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(content)
            dest.writeString(source)
        }

        private class HtmlContentCreator: Parcelable.Creator<HtmlContent> {
            override fun createFromParcel(source: Parcel): HtmlContent {
                val content = source.readString()
                // The local is named src because source here is the Parcel parameter. The value
                // still goes to the source property.
                val src = source.readString()
                return HtmlContent(
                        content,
                        src
                )
            }

            override fun newArray(size: Int) = arrayOfNulls<HtmlContent?>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<HtmlContent> = HtmlContentCreator()
        }
    }

}
