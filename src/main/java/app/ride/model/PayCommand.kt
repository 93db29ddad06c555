/*
 * Holds one payment instruction made of a phone, a command, a text and a type, filled by Gson from
 * JSON. It is Parcelable so that Pay2Driver can write it inline in its own parcel.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PayCommand(
    @SerializedName("BankPhone")
    val bankPhone: String?,
    @SerializedName("Command")
    val command: String?,
    @SerializedName("Text")
    var text: String?,
    @SerializedName("Type")
    val type: PayCommandType?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The type is stored by its constant name, not by its lowercase JSON value, after a 0/1
     * presence flag.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(bankPhone)
            writeString(command)
            writeString(text)
            if (type == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeString(type.name)
            }
        }
    }

    enum class PayCommandType {
        @SerializedName("sms")
        SMS_TYPE,
        @SerializedName("ussd")
        USSD_TYPE,
        @SerializedName("copyphone")
        COPY_PHONE_TYPE,
        @SerializedName("paid")
        PAID_TYPE
    }

    companion object CREATOR : Parcelable.Creator<PayCommand> {
        override fun createFromParcel(parcel: Parcel) = PayCommand(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else PayCommandType.valueOf(parcel.readString()!!)
        )

        override fun newArray(size: Int): Array<PayCommand?> {
            return arrayOfNulls(size)
        }
    }
}
