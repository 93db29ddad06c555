/*
 * Holds the text and display flags of one input field and writes them to a Parcel in a fixed
 * order, which createFromParcel reads back in that same order. Booleans are stored as ints, 1 for
 * true and 0 for false.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class InputFieldState(
    val text: String,
    val isVisible: Boolean,
    val isImportant: Boolean,
    val initialErrorText: String = "",
    val isEditable: Boolean = true
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeInt(if (isVisible) 1 else 0)
        dest.writeInt(if (isImportant) 1 else 0)
        dest.writeString(initialErrorText)
        dest.writeInt(if (isEditable) 1 else 0)
    }

    /**
     * Returns only the text, so string templates and logs show the entered value without the
     * flags.
     */
    override fun toString(): String {
        return text
    }

    companion object CREATOR : Parcelable.Creator<InputFieldState> {
        override fun createFromParcel(parcel: Parcel): InputFieldState {
            return InputFieldState(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<InputFieldState?> {
            return arrayOfNulls(size)
        }
    }
}
