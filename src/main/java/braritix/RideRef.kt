/*
 * Identifies what a meet point belongs to: an order, a favourite address or a trip with its id.
 * Each is a Parcelable that can travel in a Bundle. Each variant has its own CREATOR. The two
 * objects write a one-int marker and, on reading, consume it and return the singleton, while
 * TripRef stores only its id as a long.
 */
package braritix

import android.os.Parcel
import android.os.Parcelable

sealed interface RideRef : Parcelable {

    data object OrderRef : RideRef {
        override fun toString(): String = "Order"

        override fun describeContents(): Int = 0
        /**
         * CREATOR reads this int back and discards it, so the write and the read must stay paired
         * or later parcel reads shift.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(1) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderRef> {
            override fun createFromParcel(parcel: Parcel): OrderRef { parcel.readInt(); return OrderRef }
            override fun newArray(size: Int) = arrayOfNulls<OrderRef>(size)
        }
    }

    /** A favourite address's meet point: written, as `OrderRef`, for its only caller (the favourite's editor). */
    data object Favorite : RideRef {
        override fun toString(): String = "Favorite"

        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeInt(2) }

        @JvmField
        val CREATOR = object : Parcelable.Creator<Favorite> {
            override fun createFromParcel(parcel: Parcel): Favorite { parcel.readInt(); return Favorite }
            override fun newArray(size: Int) = arrayOfNulls<Favorite>(size)
        }
    }

    data class TripRef(val tripId: Long) : RideRef {
        override fun toString(): String = "Trip(id=$tripId)"

        override fun describeContents() = 0
        /**
         * createFromParcel reads exactly this one long, so TripRef(42) round-trips as TripRef(42).
         */
        override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeLong(tripId) }
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TripRef> {
                override fun createFromParcel(parcel: Parcel) = TripRef(parcel.readLong())
                override fun newArray(size: Int) = arrayOfNulls<TripRef>(size)
            }
        }
    }
}
