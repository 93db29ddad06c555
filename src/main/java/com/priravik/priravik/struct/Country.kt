/*
 * Describes a country from the server's JSON, along with its list of City records, and makes it
 * Parcelable. info has no SerializedName annotation and is a var that can be set after
 * construction. writeToParcel nests each City and the optional CountryInfo directly into the same
 * parcel, and the private creator reads them back in that order through their CREATOR objects.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Country(

    @SerializedName("MCC")
    val mcc: String? = null,

    @SerializedName("CountryCode")
    val countryCode: String? = null,

    @SerializedName("Name")
    val name: String? = null,

    @SerializedName("Locale")
    val locale: String? = null,

    @SerializedName("Cities")
    val cities: List<City> = emptyList(),

    @SerializedName("ID")
    val id: Int? = null,

    @SerializedName("CurrencyCode")
    val currencyCode: String? = null,

    var info: CountryInfo? = null

) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.mcc)
        out.writeString(this.countryCode)
        out.writeString(this.name)
        out.writeString(this.locale)
        // The list is written as its size followed by each city's fields inline, with no per-item
        // marker. An empty list writes just 0.
        out.writeInt(this.cities.size)
        for (city in this.cities) {
            city.writeToParcel(out, flags)
        }
        if (this.id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.id)
        }
        out.writeString(this.currencyCode)
        // info uses the same 0/1 presence flag as the nullable numbers, with its fields following
        // inline when present.
        if (this.info == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.info!!.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Country> = CountryCreator()
    }

    private class CountryCreator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            return Country(
                mcc = parcel.readString(),
                countryCode = parcel.readString(),
                name = parcel.readString(),
                locale = parcel.readString(),
                cities = parcel.let {
                    // Reads the count, then that many City records via City.CREATOR. City.CREATOR
                    // must consume exactly the bytes City.writeToParcel produced, or every later
                    // field is misread.
                    val size = it.readInt()

                    val list = ArrayList<City>(size)
                    for (i in 0 until size) {
                        list.add(i,
                            it.let {
                                City.CREATOR.createFromParcel(it)
                            }
                        )
                    }
                    return@let list
                },
                id = if (parcel.readInt() == 0) {
                    null
                } else parcel.readInt(),
                currencyCode = parcel.readString(),
                info = if (parcel.readInt() == 0) {
                    null
                } else CountryInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<Country?> {
            return arrayOfNulls(size)
        }
    }
}
