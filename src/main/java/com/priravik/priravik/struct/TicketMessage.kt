/*
 * TicketMessage is a Message subtype that carries ride details for a ticket: an order id, route
 * points, a date string, a status, a closed flag and a deadline timestamp, filled by Gson from the
 * keys in @SerializedName. It is parcelled by hand: writeToParcel emits the fields in a fixed
 * order and TicketMessageCreator reads them back in that same order. Each route point is delegated
 * to RoutePointResponse's own writeToParcel and CREATOR.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class TicketMessage(
        @SerializedName("OrderId")
        val rideId: Long? = null,

        @SerializedName("RouteEx")
        val routeEx: ArrayList<RoutePointResponse>? = null,

        @SerializedName("DateEx")
        val dateEx: String? = null,

        @SerializedName("Status")
        val status: String? = null,

        @SerializedName("Closed")
        private val closed: Boolean? = false,

        @SerializedName("WaitingDeadline")
        val deadlineTimeStamp: Long? = 0L
) : Message() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TicketMessage) return false

        // Two messages are equal when all six fields match; routeEx is compared through ArrayList
        // equality, element by element.
        return rideId == other.rideId &&
                routeEx == other.routeEx &&
                dateEx == other.dateEx &&
                status == other.status &&
                closed == other.closed &&
                deadlineTimeStamp == other.deadlineTimeStamp
    }

    override fun hashCode(): Int {
        var result = rideId?.hashCode() ?: 0
        result = 31 * result + (routeEx?.hashCode() ?: 0)
        result = 31 * result + (dateEx?.hashCode() ?: 0)
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (closed?.hashCode() ?: 0)
        result = 31 * result + (deadlineTimeStamp?.hashCode() ?: 0)
        return result
    }

    /**
     * Only the date and the order id appear, so dateEx null with rideId 42 prints "null 42".
     */
    override fun toString(): String {
        return "$dateEx $rideId"
    }

    /*Parcelable*/

    override fun writeToParcel(out: Parcel, flagsInt: Int) {
        /*
        * Integer nullity flags:
        * 1.rideId != null
        * 2.closed != null
        * 3.deadlineTimeStamp != null
        */

        rideId?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)

        // The list is written as flag 1, then the element count, then each point in order. An
        // empty list writes 1, 0 and nothing more, so it is read back as an empty list, not null.
        routeEx?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            for (routePointResponse in it) {
                routePointResponse.writeToParcel(out, flagsInt)
            }
        } ?: out.writeInt(0)

        out.writeString(dateEx)
        out.writeString(status)

        // closed takes two ints: the nullity flag, then 1 for true or 0 for false.
        closed?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)

        deadlineTimeStamp?.let {
            out.writeInt(1)
            out.writeLong(it)
        } ?: out.writeInt(0)
    }

    companion object {

        @Suppress("DEPRECATION")
        @JvmField
        val CREATOR: Parcelable.Creator<TicketMessage> = TicketMessageCreator()

        private class TicketMessageCreator : Parcelable.Creator<TicketMessage> {

            override fun createFromParcel(`in`: Parcel): TicketMessage {
                val rideId: Long?
                val routeEx: ArrayList<RoutePointResponse>?
                val dateEx: String?
                val status: String?
                val closed: Boolean?
                val deadlineTimeStamp: Long?

                rideId = if (`in`.readInt() == 0) null else `in`.readLong()
                // The size read here tells how many RoutePointResponse records follow. Each
                // element's write and read must consume the same data, or the fields after the
                // list are misread.
                routeEx = if (`in`.readInt() == 0) null else {
                    val size = `in`.readInt()

                    val res = ArrayList<RoutePointResponse>(size)
                    for (i in 0 until size) {
                        res.add(RoutePointResponse.CREATOR.createFromParcel(`in`))
                    }
                    res
                }
                dateEx = `in`.readString()
                status = `in`.readString()
                // Reverses the two-int boolean encoding: any non-zero second int becomes true.
                closed = if (`in`.readInt() == 0) null else `in`.readInt() != 0
                deadlineTimeStamp = if (`in`.readInt() == 0) null else `in`.readLong()

                return TicketMessage(
                        rideId = rideId,
                        routeEx = routeEx,
                        dateEx = dateEx,
                        status = status,
                        closed = closed,
                        deadlineTimeStamp = deadlineTimeStamp)
            }

            override fun newArray(size: Int): Array<TicketMessage?> = arrayOfNulls(size)
        }
    }
}
