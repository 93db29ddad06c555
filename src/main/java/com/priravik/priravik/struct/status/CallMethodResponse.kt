/*
 * Describes one way of reaching a contact, read by Gson from JSON and passed around as a
 * Parcelable. Besides the raw fields, it derives a phone string with its separators swapped, a
 * drawable chosen from the type, and whether confirmation text is present. The six strings are
 * parcelled in declaration order and read back in that same order.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.base.R

data class CallMethodResponse(
    @SerializedName("Type") val type: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Phone") val phone: String?,
    @SerializedName("Description") val description: String?,
    @SerializedName("Confirmation") val confirmation: String?,
    @SerializedName("SmsText") val smsText: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(type)
        writeString(name)
        writeString(phone)
        writeString(description)
        writeString(confirmation)
        writeString(smsText)
    }

    override fun describeContents(): Int = 0

    /**
     * Replaces every '|' with ';', so "111|222" becomes "111;222"; a null phone stays null.
     */
    val normalizedPhone: String? get() = phone?.replace("|", ";")

    /**
     * Maps the listed type strings to icons; any other type string falls back to the same icon as
     * call_direct.
     */
    val iconResId: Int get() {
        return when (type) {
            "call_direct" -> R.drawable.ic_phone_grey600_24dp
            "back_call" -> R.drawable.ic_phone_callback_24dp
            "call_support" -> R.drawable.ic_support_service_gray_24dp
            "call_emergency_contacts" -> R.drawable.ic_emergency_contact_gray_24dp
            "call_direct_police" -> R.drawable.ic_sos_call_24dp
            "sip" -> R.drawable.ic_phone_internet_24dp
            "dtmf" -> R.drawable.ic_phone_hidden_24dp
            "sms_emergency_contact" -> R.drawable.ic_message_24dp
            else -> R.drawable.ic_phone_grey600_24dp
        }
    }

    /**
     * False for null, empty or whitespace-only text, so "  " counts as no confirmation.
     */
    val hasConfirmation: Boolean get() = !confirmation.isNullOrBlank()

    companion object CREATOR : Parcelable.Creator<CallMethodResponse> {
        override fun createFromParcel(parcel: Parcel): CallMethodResponse = with(parcel) {
            // type and name are non-null properties, so these assertions depend on the writer
            // having stored strings in these slots.
            val type = readString()!!
            val name = readString()!!
            val phone = readString()
            val description = readString()
            val confirmation = readString()
            val smsText = readString()
            CallMethodResponse(type, name, phone, description, confirmation, smsText)
        }

        override fun newArray(size: Int): Array<CallMethodResponse?> = arrayOfNulls(size)
    }
}
