/*
 * Describes one way of sending a code: default and visible flags, a channel enum and a display
 * name, filled from JSON and passed through a Parcel. Nullable fields that are not strings are
 * written as a presence int followed by the value, and createFromParcel must read them in the same
 * order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SendCodeType(
    @SerializedName("IsDefault") val isDefault: Boolean? = null,
    @SerializedName("IsVisible") val isVisible: Boolean? = null,
    @SerializedName("Type") val type: SendCodeChannel? = null,
    @SerializedName("Name") val name: String? = null
) : Parcelable {

    /**
     * Gson maps each JSON value to a constant through its SerializedName, and value keeps the same
     * lowercase text.
     */
    enum class SendCodeChannel(val value: String) {
        @SerializedName("sms")
        Sms("sms"),
        @SerializedName("voicecall")
        VoiceCall("voicecall"),
        @SerializedName("droppedcall")
        DroppedCall("droppedcall"),
        @SerializedName("firebase")
        Firebase("firebase")
    }

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, i: Int) {
        // A null Boolean writes a single 0, while a value writes 1 and then 1 or 0, so isDefault =
        // false gives 1, 0.
        isDefault.let {
            if (it == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        isVisible.let {
            if (it == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                out.writeInt(if (it) 1 else 0)
            }
        }
        type.let {
            if (it == null)
                out.writeInt(0)
            else {
                out.writeInt(1)
                // The constant's name, such as VoiceCall, is written rather than value, because
                // valueOf on the reading side needs that exact name.
                out.writeString(it.name)
            }
        }
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SendCodeType> = SendCodeTypeCreator()

        private class SendCodeTypeCreator : Parcelable.Creator<SendCodeType> {
            override fun createFromParcel(parcel: Parcel): SendCodeType {
                // Each flag int is read before its value, so a 0 skips the value read entirely and
                // the next field starts at the following int.
                return SendCodeType(
                    isDefault = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    isVisible = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    type = if (parcel.readInt() == 0) null else SendCodeChannel.valueOf(parcel.readString()!!),
                    name = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SendCodeType?> {
                return arrayOfNulls(size)
            }
        }
    }
}
