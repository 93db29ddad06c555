/*
 * Carries one trip's fields between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must walk the fields in the same order: id, status, plate, addresses,
 * price, the features block, then locale. Any added field has to be placed at the same point on
 * both sides.
 */
package com.priravik.feature.wear.models

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import java.util.Locale

data class WearTrip(
    val id: Long,
    val status: String,
    val plate: Pair<ByteArray, String>,
    val addresses: List<String>,
    val price: String,
    val features: List<WearTripFeature>? = null,
    val locale: Locale?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(this@WearTrip.id)
            writeString(this@WearTrip.status)
            // plate is written as one serialized Pair, so its byte array and string travel
            // together and are cast back as a Pair on read.
            writeSerializable(this@WearTrip.plate)
            writeStringList(this@WearTrip.addresses)
            writeString(this@WearTrip.price)

            // features starts with a presence flag, 0 for null or 1 followed by the count and each
            // feature's string. For example, listOf(CancelTrip()) writes 1, 1, "CancelTrip".
            if (this@WearTrip.features == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(this@WearTrip.features.size)
                this@WearTrip.features.forEach {
                    it.writeToParcel(this, flags)
                }
            }

            // locale may be null, and the read side casts the result back to Locale?.
            writeSerializable(this@WearTrip.locale)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WearTrip> {
            override fun createFromParcel(parcel: Parcel): WearTrip {
                return parcel.run {
                    WearTrip(
                        id = readLong(),
                        status = readString()!!,
                        plate = readSerializable() as Pair<ByteArray, String>,
                        addresses = createStringArrayList()!!,
                        price = readString()!!,
                        features = if (readInt() == 0) {
                            // An empty list is written as flag 1 and count 0, so it reads back as
                            // an empty list rather than null.
                            null
                        } else {
                            val count = readInt()
                            val features = ArrayList<WearTripFeature>(count)
                            for (i in 0 until count) {
                                // Each feature is read through its own CREATOR, which mirrors the
                                // per-feature writeToParcel call on the write side.
                                features.add(WearTripFeature.CREATOR.createFromParcel(this))
                            }
                            features
                        },
                        locale = readSerializable() as Locale?
                    )
                }
            }

            override fun newArray(size: Int): Array<WearTrip?> {
                return arrayOfNulls(size)
            }
        }
    }
}
