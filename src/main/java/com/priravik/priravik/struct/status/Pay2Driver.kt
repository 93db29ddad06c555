/*
 * Holds the mutable settings of a pay-to-driver button read from JSON: a button name, a
 * description, a list of PayCommand entries and an isFloating flag. clone copies these into a new
 * instance with a fresh list. The Parcelable code writes the nullable list and the nullable
 * Boolean behind int presence flags, which createFromParcel reads back in the same order.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pay2Driver(
    @SerializedName("ButtonName") var buttonName: String? = null,
    @SerializedName("Description") var description: String? = null,
    @SerializedName("PayCommands") var payCommands: MutableList<PayCommand>? = null,
    @SerializedName("IsFloating") var isFloating: Boolean? = null
) : Parcelable, Cloneable {

    public override fun clone(): Pay2Driver {
        val bIP2D = Pay2Driver()
        bIP2D.buttonName = this.buttonName
        bIP2D.description = this.description
        // The copy always gets its own ArrayList, so adding to or removing from it leaves the
        // source list unchanged, but the PayCommand objects themselves are shared. A null source
        // list becomes an empty list in the copy.
        bIP2D.payCommands = ArrayList()
        this.payCommands?.let {
            for (payCommand in it) {
                bIP2D.payCommands?.add(payCommand)
            }
        }
        bIP2D.isFloating = this.isFloating

        return bIP2D
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.buttonName)
        out.writeString(this.description)
        val payCommands = this.payCommands
        if (payCommands != null) {
            out.writeInt(1)
            out.writeInt(payCommands.size)
            payCommands.forEach { it.writeToParcel(out, flags) }
        } else {
            out.writeInt(0)
        }
        val isFloating = this.isFloating
        if (isFloating != null) {
            out.writeInt(1)
            // A Boolean takes up to two ints: null writes 0, true writes 1 then 1, and false
            // writes 1 then 0.
            out.writeInt(if (isFloating) 1 else 0)
        } else {
            out.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Pay2Driver> = object : Parcelable.Creator<Pay2Driver> {
            override fun createFromParcel(source: Parcel): Pay2Driver {
                val b = Pay2Driver()
                b.buttonName = source.readString()
                b.description = source.readString()
                if (source.readInt() != 0) {
                    b.payCommands = ArrayList()
                    // The count follows the presence flag. A null list wrote only 0 and stays null
                    // here, while an empty list reads back as an empty list.
                    val count = source.readInt()
                    for (i in 0 until count) {
                        b.payCommands?.add(PayCommand.CREATOR.createFromParcel(source))
                    }
                }
                b.isFloating = if (source.readInt() != 0) source.readInt() != 0 else null
                return b
            }

            override fun newArray(size: Int): Array<Pay2Driver?> = arrayOfNulls(size)
        }
    }
}
