/*
 * Bundles a tariff list and a carrier and writes them to a Parcel. Each nullable field is preceded
 * by a 0 or 1 presence flag, and the tariff list also by its size. createFromParcel must therefore
 * read in exactly the write order.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class OrderServiceDataset(
    val tariffs: List<Tariff>? = null,
    val carrier: Carrier? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        tariffs.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                // The size tells the reader how many Tariff records follow. For example, 1, 2 and
                // then two tariffs.
                parcel.writeInt(it.size)
                for (t in it) {
                    t.writeToParcel(parcel, flags)
                }
            }
        }
        carrier.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderServiceDataset> {
        override fun createFromParcel(parcel: Parcel): OrderServiceDataset {
            return OrderServiceDataset(
                if (parcel.readInt() == 0)
                    null
                else
                    ArrayList<Tariff>().apply {
                        repeat(parcel.readInt()) {
                            add(Tariff.CREATOR.createFromParcel(parcel))
                        }
                    },
                if (parcel.readInt() == 0)
                    null
                else
                    Carrier.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<OrderServiceDataset?> {
            return arrayOfNulls(size)
        }
    }

}
