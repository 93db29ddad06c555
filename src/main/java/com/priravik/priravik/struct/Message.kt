/*
 * Carries one message record (sender, date, driver name, text, type and read state), mapped from
 * JSON by the Gson names and passed through Android Parcels. writeToParcel and createFromParcel
 * must keep the same field order, since a Parcel is read back in sequence with no field names.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and has a default, so any of them can be left out; isRead defaults to -1
 * while the other numbers default to zero.
 */
open class Message(
        @SerializedName("ID")
         val id: Long? = 0L,
        @SerializedName("NoteId")
         val noteId: Int? = 0,
        @SerializedName("User")
         val user: String? = null,
        @SerializedName("Date")
         val date: String? = null,
        @SerializedName("DriverName")
         val driverName: String? = null,
        @SerializedName("Text")
         val text: String? = null,
        @SerializedName("Type")
         val type: Int? = 0,
        @SerializedName("IsRead")
         val isRead: Int? = -1
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            with(parcel) {
                // Each nullable number is written as a marker and then its value: a null id writes
                // only 0, while id 5 writes 1 and then 5L.
                if (id == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeLong(id)
                }
                if (noteId == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(noteId)
                }
                // Strings need no marker, because writeString records a null by itself.
                writeString(user)
                writeString(date)
                writeString(driverName)
                writeString(text)
                if (type == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(type)
                }
                if (isRead == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(isRead)
                }
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Message> {
        override fun createFromParcel(parcel: Parcel): Message {
            // For each number the marker is read first, and the value is read only when the marker
            // is not 0, so a null never consumes the next field's data.
            return Message(
                    if (parcel.readInt() == 0) null else parcel.readLong(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt())
        }

        override fun newArray(size: Int): Array<Message?> {
            return arrayOfNulls(size)
        }
    }
}
