/*
 * Ticket holds one support ticket, filled by Gson from the JSON keys in @SerializedName and passed
 * between Android components as a Parcelable. Equality, hashing and the debug string all cover the
 * same twelve fields. writeToParcel and the CREATOR's createFromParcel share one fixed field
 * order. Each nullable number travels as an int flag, followed by the value only when the flag is
 * 1. A second constructor builds a ticket from a KeyValue and fills only the note type fields.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the secondary constructor can start from the no-argument form.
 * The Int fields default to 0, newMessagesExist to -1, and everything else to null.
 */
class Ticket(
    @SerializedName("ID")
    var id: Long? = null,

    @SerializedName("v")
    private var baseId: Int? = 0,

    @SerializedName("Status")
    private var status: String? = null,

    @SerializedName("Date")
    val date: String? = null,

    @SerializedName("BaseIdTarget")
    private var baseIdTarget: Int? = 0,

    @SerializedName("GroupIdTarget")
    private var groupIdTarget: Int? = 0,

    @SerializedName("Phone")
    private var phone: String? = null,

    @SerializedName("NoteTypeId")
    var noteTypeId: Int? = 0,

    @SerializedName("NoteType")
    var noteType: String? = null,

    @SerializedName("SendTicket")
    val text: String? = null,

    @SerializedName("Answers")
    private var answers: String? = null,

    @SerializedName("NewMessagesExist")
    val newMessagesExist: Int? = -1

) : Parcelable {

    /**
     * True only when status is exactly the upper-case string CLOSED; a null or differently cased
     * status gives false.
     */
    val isClosed: Boolean
        get() = "CLOSED" == status

    /**
     * A null ticketType leaves every field at its default. Otherwise the key is parsed into
     * noteTypeId, so key "12" gives 12. A null or non-numeric key throws, the error is swallowed,
     * and noteTypeId stays 0. noteType is copied from the value in either case.
     */
    constructor(ticketType: KeyValue?) : this() {
        if (ticketType != null) {
            try {
                this.noteTypeId = Integer.parseInt(ticketType.key!!)
            } catch (err: Throwable) {
                // silently fail
            }
            this.noteType = ticketType.value
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ticket) return false

        return id == other.id &&
                baseId == other.baseId &&
                status == other.status &&
                date == other.date &&
                baseIdTarget == other.baseIdTarget &&
                groupIdTarget == other.groupIdTarget &&
                phone == other.phone &&
                noteTypeId == other.noteTypeId &&
                noteType == other.noteType &&
                text == other.text &&
                answers == other.answers &&
                newMessagesExist == other.newMessagesExist
    }

    /**
     * Mixes the same fields as equals with the multiply-by-31 scheme, counting null as 0, so equal
     * tickets hash alike.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (baseId?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (baseIdTarget?.hashCode() ?: 0)
        result = 31 * result + (groupIdTarget?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (noteTypeId?.hashCode() ?: 0)
        result = 31 * result + (noteType?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (answers?.hashCode() ?: 0)
        result = 31 * result + (newMessagesExist?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Ticket(id=$id, baseId=$baseId, status=$status, date=$date, baseIdTarget=$baseIdTarget, groupIdTarget=$groupIdTarget, phone=$phone, noteTypeId=$noteTypeId, noteType=$noteType, text=$text, answers=$answers, newMessagesExist=$newMessagesExist)"
    }

    /*Parcelable*/

    override fun describeContents() = 0

    /**
     * Fields go out in declaration order, and createFromParcel reads them back in exactly this
     * sequence. Adding, removing or reordering a field here must be mirrored there, or every later
     * read is shifted. For example, id = null and baseId = 5 write 0, then 1, 5.
     */
    override fun writeToParcel(out: Parcel, flagsInt: Int) {
        /*
        * Integer nullity flags:
        * 1.id != null
        * 2.baseId != null
        * 3.baseIdTarget != null
        * 4.groupIdTarget != null
        * 5.noteTypeId != null
        * 6.newMessagesExist != null
        */

        id?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)

        baseId?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        // Strings need no flag because Parcel.writeString records null itself and readString
        // returns it.
        out.writeString(status)
        out.writeString(date)

        baseIdTarget?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        groupIdTarget?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        out.writeString(phone)

        noteTypeId?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)

        out.writeString(noteType)
        out.writeString(text)
        out.writeString(answers)

        newMessagesExist?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: out.writeInt(0)
    }

    companion object {

        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<Ticket> = TicketCreator()

        private class TicketCreator : Parcelable.Creator<Ticket> {

            // Kotlin evaluates named arguments in the order they are written at the call site, so
            // this list is the read order and must match writeToParcel. A flag of 0 yields null
            // without consuming a value.
            override fun createFromParcel(parcel: Parcel): Ticket {
                return Ticket(
                    id = if (parcel.readInt() == 0) null else parcel.readLong(),
                    baseId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    status = parcel.readString(),
                    date = parcel.readString(),
                    baseIdTarget = if (parcel.readInt() == 0) null else parcel.readInt(),
                    groupIdTarget = if (parcel.readInt() == 0) null else parcel.readInt(),
                    phone = parcel.readString(),
                    noteTypeId = if (parcel.readInt() == 0) null else parcel.readInt(),
                    noteType = parcel.readString(),
                    text = parcel.readString(),
                    answers = parcel.readString(),
                    newMessagesExist = if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Ticket?> = arrayOfNulls(size)
        }
    }
}
