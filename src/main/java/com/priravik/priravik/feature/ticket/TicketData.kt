/*
 * Carries a ticket's identifiers, status, note type and closed flag in a form that can pass
 * through a Parcel. It is built either from a full Ticket or, as a placeholder with -1 ids, from a
 * key/value pair. writeToParcel and TicketDataCreator must handle the fields in the same order.
 */
package com.priravik.priravik.feature.ticket

import android.os.Parcel
import android.os.Parcelable
import app.linkitems.KeyValue
import app.ticket3.Ticket

data class TicketData(
    val id: Long,
    val baseId: Int,
    val status: String,
    val noteTypeId: Int,
    val noteType: String,
    val isClosed: Boolean
): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TicketData> = TicketDataCreator()

        fun fromTicket(source: Ticket) : TicketData =
            TicketData(
                id = source.id,
                baseId = source.baseId,
                status = source.status,
                noteTypeId = source.noteTypeId,
                noteType = source.noteType,
                isClosed = source.isClosed
            )
        /**
         * Builds a placeholder before a ticket exists, with ids of -1 and noteTypeId parsed from
         * the key. For example, key "12" gives 12, while a missing or non-numeric key gives -1.
         */
        fun fromSource(source: KeyValue?) : TicketData =
            TicketData(
                id = -1,
                baseId = -1,
                status = "",
                noteTypeId = source?.key?.toIntOrNull() ?: -1,
                noteType = source?.value ?: "",
                isClosed = false
            )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match createFromParcel exactly, and isClosed is stored as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(baseId)
        dest.writeString(status)
        dest.writeInt(noteTypeId)
        dest.writeString(noteType)
        dest.writeInt(if (isClosed) 1 else 0)
    }

    class TicketDataCreator : Parcelable.Creator<TicketData> {
        /**
         * The non-null assertions rely on status and noteType always having been written as
         * non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): TicketData =
            TicketData(
                id = parcel.readLong(),
                baseId = parcel.readInt(),
                status = parcel.readString()!!,
                noteTypeId = parcel.readInt(),
                noteType = parcel.readString()!!,
                isClosed = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<TicketData?> =
            arrayOfNulls(size)
    }
}
