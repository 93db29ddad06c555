/*
 * Wraps a menu response holding link items and a shared-intercity flag, and makes it Parcelable.
 * Each nullable field is written as a 1/0 presence int followed by its data. HelloMenuCreator
 * reads the same sequence back, so both sides must change together.
 */
package com.priravik.priravik.struct.login

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.LinkItem

private class HelloMenuCreator: Parcelable.Creator<HelloMenu> {

    override fun createFromParcel(src: Parcel) : HelloMenu {
        return HelloMenu(
                linkItems = if (src.readInt() != 0) {
                    val size = src.readInt()
                    ArrayList<LinkItem>(size).apply {
                        // For size 0 the range 0..-1 is empty, which gives an empty list rather
                        // than null. Each item is rebuilt with LinkItem's CREATOR in the order it
                        // was written.
                        for (i in 0..(size - 1)) {
                            add(LinkItem.CREATOR.createFromParcel(src))
                        }
                    }
                } else {
                    null
                },
                isSharedIntercityEnabled = if (src.readInt() != 0) src.readInt() else null
        )
    }

    override fun newArray(size: Int): Array<HelloMenu?> {
        return arrayOfNulls(size)
    }
}

data class HelloMenu(
        @SerializedName("Items")
        val linkItems: List<LinkItem>? = null,
        @SerializedName("IsSharedIntercityEnabled")
        private var isSharedIntercityEnabled: Int? = null
): Parcelable {
    /**
     * True only when the raw value is exactly 1. Null, 0 or any other number gives false.
     */
    fun isSharedIntercityEnabled(): Boolean {
        return isSharedIntercityEnabled != null && isSharedIntercityEnabled!! == 1;
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HelloMenu> = HelloMenuCreator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        linkItems.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                // The layout is 1, then the count, then each item's own parcel data. For example,
                // two items write 1, 2, item0, item1.
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
        }

        isSharedIntercityEnabled.also {
            if (it == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(it)
            }
        }
    }
}
