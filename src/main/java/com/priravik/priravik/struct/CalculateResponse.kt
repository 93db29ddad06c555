/*
 * Carries a price calculation result that Gson fills from JSON, extends SuccessMessageResponse,
 * and is Parcelable so it can pass between Android components. Nested PriceDetailsItem and
 * SharedIntercity values are written inline in the same parcel through their own writeToParcel and
 * read back through their CREATORs. The write order in writeToParcel and the read order in
 * createFromParcel must stay identical.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CalculateResponse(
    @SerializedName("CurrencyCode")
    val currencyCode: String? = null,

    @SerializedName("Price")
    val price: String? = null,

    @SerializedName("PriceString")
    val priceString: String? = null,

    @SerializedName("PriceSubtitle")
    val priceSubtitle: String? = null,

    @SerializedName("PriceDetails")
    val priceDetails: List<PriceDetailsItem>? = null,

    @SerializedName("FeedTime")
    val feedTime: String? = null,

    @SerializedName("SharedIntercity")
    val sharedIntercity: SharedIntercity? = null
) : SuccessMessageResponse() {
    /**
     * False for both a null list and an empty one; true once the list has at least one item.
     */
    val hasPriceDetails get() = !(priceDetails == null || priceDetails.isEmpty())

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(currencyCode)
        out.writeString(price)
        out.writeString(priceString)
        out.writeString(priceSubtitle)
        // The list is written as a presence flag, then the count, then each item in order. Two
        // items write 1, 2, item, item, while null writes only 0. An empty list writes 1, 0 and so
        // reads back as an empty list, not null.
        if (priceDetails == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(priceDetails.size)
            priceDetails.forEach {
                it.writeToParcel(out, flags)
            }
        }
        out.writeString(feedTime)
        // Uses the same presence flag, with the nested object following only when the flag is 1.
        if (sharedIntercity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sharedIntercity.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CalculateResponse> =
            object : Parcelable.Creator<CalculateResponse> {
                override fun newArray(size: Int): Array<CalculateResponse?> {
                    return arrayOfNulls(size)
                }

                override fun createFromParcel(`in`: Parcel): CalculateResponse {
                    return CalculateResponse(
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        `in`.readString(),
                        if (`in`.readInt() != 0) {
                            val size = `in`.readInt()
                            val list = ArrayList<PriceDetailsItem>(size)
                            for (i in 0 until size) {
                                list.add(PriceDetailsItem.CREATOR.createFromParcel(`in`))
                            }
                            list
                        } else {
                            null
                        },
                        `in`.readString(),
                        if (`in`.readInt()==0) null else SharedIntercity.CREATOR.createFromParcel(`in`)
                    )
                }
            }
    }
}
