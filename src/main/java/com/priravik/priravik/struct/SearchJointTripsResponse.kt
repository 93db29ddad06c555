/*
 * Wraps a joint-trip search result that Gson fills from the serialized JSON names. It parcels the
 * order list before cacheGuid, and the creator reads them back in exactly that order, so changing
 * one side alone shifts every later read.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class SearchJointTripsResponse(
    @SerializedName("Orders") var orders: List<SearchResultJointTrip>? = null,
    @SerializedName("CacheGuid") var cacheGuid: String? = null
) : SuccessMessageResponse() {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written as a single 0. Otherwise the code writes 1, then the size, then
        // each trip; for example, two trips give 1, 2, trip, trip.
        if (orders == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(orders?.size ?: 0)
            orders?.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(cacheGuid)
    }

    companion object {
        @JvmField
        val CREATOR = SearchJointTripsResponseCreator()
    }

    class SearchJointTripsResponseCreator : Parcelable.Creator<SearchJointTripsResponse?> {
        /**
         * MutableList calls the trip creator once per counted entry, so the trips are consumed in
         * the order they were written.
         */
        override fun createFromParcel(source: Parcel) = SearchJointTripsResponse(
            if (source.readInt() == 0) null
            else MutableList(source.readInt()) { SearchResultJointTrip.CREATOR.createFromParcel(source) },
            source.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<SearchJointTripsResponse>(size)
    }
}
