/*
 * Holds the definition of a service dialog: code, button label, title, message, list of options,
 * dismiss text and an accent flag. Gson fills it from JSON using the keys in the SerializedName
 * annotations, and Parcelable lets it travel between Android components. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in exactly the same order. clone builds a
 * separate instance that shares the original's options list.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.Option

data class ServiceDialog(
        @SerializedName("DialogCode")
        var dialogCode: String? = null,
        @SerializedName("ButtonName")
        var buttonName: String? = null,
        @SerializedName("Title")
        var title: String? = null,
        @SerializedName("Message")
        var message: String? = null,
        @SerializedName("Services")
        var options: ArrayList<Option>? = null,
        @SerializedName("DismissMessage")
        var dismissMessage: String? = null,
        @SerializedName("IsAccent")
        var isAccent: Boolean = true
) : Parcelable, Cloneable {

    /**
     * Copies each field into a new instance; options is assigned by reference, so adding or
     * removing items through either dialog changes the list both see.
     */
    public override fun clone():ServiceDialog {
        val dialog = ServiceDialog()
        dialog.dialogCode = dialogCode
        dialog.buttonName = buttonName
        dialog.title = title
        dialog.message = message
        dialog.options = options
        dialog.dismissMessage = dismissMessage
        dialog.isAccent = isAccent
        return dialog
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(dialogCode)
        dest.writeString(buttonName)
        dest.writeString(title)
        dest.writeString(message)
        // A 0/1 marker comes before the list so null and empty stay distinct: null writes 0, an
        // empty list writes 1 then 0, and two options write 1, 2, then each option's own fields.
        if (options == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(options!!.size)
            options!!.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // These last two fields follow the list and must stay in this position to match the read
        // order in createFromParcel.
        dest.writeString(dismissMessage)
        // The Boolean is stored as an int, and any non-zero value reads back as true.
        dest.writeInt(if (isAccent) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ServiceDialog> {
        override fun createFromParcel(parcel: Parcel): ServiceDialog {
            return ServiceDialog(
                    dialogCode = parcel.readString(),
                    buttonName = parcel.readString(),
                    title = parcel.readString(),
                    message = parcel.readString(),
                    options = if (parcel.readInt() == 0) null else parcel.let {
                        val len = it.readInt()
                        val values = ArrayList<Option>(len)
                        repeat(len) {
                            // Each Option is read back to back from the same parcel, so this
                            // depends on Option's own write and read staying symmetric.
                            values.add(Option.CREATOR.createFromParcel(parcel))
                        }
                        values
                    },
                    dismissMessage = parcel.readString(),
                    isAccent = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ServiceDialog?> {
            return arrayOfNulls(size)
        }
    }
}
