/*
 * Holds one auction offer as Gson reads it and lets it pass between Android components as a
 * Parcelable. writeToParcel writes the eight fields in a fixed order, and AuctionOfferCreator
 * reads them back in that same order, so adding or reordering a field means changing both places
 * together. timeReceived and waitingConfirm have no serialized name and are mutable, unlike the
 * other fields.
 */
package com.priravik.priravik.struct.auction

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

private class AuctionOfferCreator: Parcelable.Creator<AuctionOffer> {

    override fun createFromParcel(src: Parcel): AuctionOffer {
        // Reads must mirror writeToParcel field for field. offerId and car are asserted non-null,
        // so a parcel holding null for either one throws here.
        val offer = AuctionOffer(
                offerId = src.readString()!!,
                car = src.readString()!!,
                feedTime = src.readString(),
                distance = src.readString(),
                price = src.readString(),
                timestamp = src.readLong(),
                timeReceived = src.readLong(),
                waitingConfirm = src.readInt() != 0)
        return offer
    }

    override fun newArray(size: Int): Array<AuctionOffer?> {
        return arrayOfNulls(size)
    }
}

data class AuctionOffer(
        @SerializedName("OfferId")
        val offerId: String,
        @SerializedName("Car")
        val car: String,
        @SerializedName("FeedTime")
        val feedTime: String?,
        @SerializedName("Distance")
        val distance: String?,
        @SerializedName("Price")
        val price: String?,
        @SerializedName("ExpirationTimestamp")
        val timestamp: Long,

        var timeReceived: Long,
        var waitingConfirm: Boolean
) : Parcelable, Cloneable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuctionOffer> = AuctionOfferCreator()
    }

    /**
     * Builds a new instance from the current field values, so later changes to timeReceived or
     * waitingConfirm on the copy leave this offer unchanged.
     */
    public override fun clone(): AuctionOffer {
        return AuctionOffer(
                offerId = offerId,
                car = car,
                feedTime = feedTime,
                distance = distance,
                price = price,
                timestamp = timestamp,
                timeReceived = timeReceived,
                waitingConfirm = waitingConfirm)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(offerId)
        dest.writeString(car)
        dest.writeString(feedTime)
        dest.writeString(distance)
        dest.writeString(price)
        dest.writeLong(timestamp)
        dest.writeLong(timeReceived)
        // The Boolean is stored as an int, with true written as 1 and false as 0. The creator
        // treats any non-zero value as true.
        dest.writeInt(if (waitingConfirm) 1 else 0)
    }
}
