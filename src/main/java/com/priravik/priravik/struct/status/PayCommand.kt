/*
 * Describes a payment command built from JSON by Gson: a bank phone, a command string, display
 * text and an optional kind. It can be passed through a Parcel. writeToParcel writes the three
 * strings and then the type, and createFromParcel reads them back in the same order.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayCommand(@SerializedName("BankPhone")
                      val bankPhone: String?,
                      @SerializedName("Command")
                      val command: String?,
                      @JvmField
                      @SerializedName("Text")
                      val text: String?,
                      @SerializedName("Type")
                      val type: CommandType?) : Parcelable {
    /**
     * Gson maps the lowercase JSON values to these constants, so "ussd" becomes USSD_TYPE. The
     * parcel instead stores the constant's name.
     */
    enum class CommandType {
        @SerializedName("sms")
        SMS_TYPE,
        @SerializedName("ussd")
        USSD_TYPE,
        @SerializedName("copyphone")
        COPY_PHONE_TYPE,
        @SerializedName("paid")
        PAID_TYPE
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bankPhone)
        dest.writeString(command)
        dest.writeString(text)
        // A 0/1 marker records whether a type follows, so a null type writes only 0.
        if (type == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Writes the constant's name, such as "SMS_TYPE". createFromParcel turns it back with
            // valueOf, which throws for a name that no constant has.
            dest.writeString(type.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<PayCommand> {
        override fun createFromParcel(parcel: Parcel): PayCommand {
            return PayCommand(
                bankPhone = parcel.readString(),
                command = parcel.readString(),
                text = parcel.readString(),
                type = if (parcel.readInt() == 0) null else CommandType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<PayCommand?> {
            return arrayOfNulls(size)
        }
    }
}
