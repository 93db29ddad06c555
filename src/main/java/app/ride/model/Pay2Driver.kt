/*
 * Describes a pay-to-driver action with a button label, a description, a list of PayCommand
 * entries and a floating flag, filled by Gson and passed as a Parcelable. The parcel holds two
 * strings, then a presence flag followed by a count and each PayCommand written inline, then a
 * presence flag followed by the Boolean as an int. createFromParcel reads the same sequence back.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Pay2Driver(
    @SerializedName("ButtonName")
    var buttonName: String? = null,
    @SerializedName("Description")
    var description: String? = null,
    @SerializedName("PayCommands")
    var payCommands: MutableList<PayCommand>? = null,
    @SerializedName("IsFloating")
    var isFloating: Boolean? = null
) : Parcelable, Cloneable {

    /**
     * The copy gets its own list but shares the same PayCommand objects, whose text is mutable; a
     * null list in the source becomes an empty list in the copy.
     */
    public override fun clone(): Pay2Driver {
        val payment = Pay2Driver()
        payment.buttonName = buttonName
        payment.description = description
        payment.payCommands = ArrayList<PayCommand>()
        payCommands?.let { commands ->
            commands.forEach { payCommand ->
                payment.payCommands?.add(payCommand)
            }
        }
        payment.isFloating = isFloating
        return payment
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(buttonName)
            it.writeString(description)

            if (payCommands == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                val items = payCommands!!
                // The size is written before the items so that the reader knows how many
                // PayCommand records to take from the shared parcel.
                it.writeInt(items.size)
                items.forEach { item ->
                    item.writeToParcel(dest, flags)
                }
            }

            if (isFloating == null) {
                it.writeInt(0)
            } else {
                it.writeInt(1)
                it.writeInt(if (isFloating!!) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Pay2Driver> {
        override fun createFromParcel(parcel: Parcel): Pay2Driver {
            return Pay2Driver(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<PayCommand>().apply {
                    val count = parcel.readInt()
                    // With a count of 0, the range 1..0 is empty, so the result is an empty list
                    // rather than null.
                    for (i in 1..count) {
                        add(PayCommand.createFromParcel(parcel))
                    }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Pay2Driver?> {
            return arrayOfNulls(size)
        }
    }
}
