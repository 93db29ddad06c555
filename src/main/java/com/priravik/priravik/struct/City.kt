/*
 * Holds one city record decoded from JSON by Gson and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the constructor fields in a fixed order, and the private
 * CityCreator rebuilds a City by reading them back in that same order, so the two must change
 * together.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * When a key is absent from the JSON, ids default to -1 and strings to empty. Id and PlaceId also
 * accept the upper-case ID spellings.
 */
data class City(

    @SerializedName("DatacenterGuid")
    val datacenterGuid: String? = null,

    @SerializedName(value = "Id", alternate = ["ID"])
    val id: Int = -1,

    @SerializedName(value = "PlaceId", alternate = ["PlaceID"])
    val placeId: Int = -1,

    @SerializedName("Name")
    val name: String = "",

    @SerializedName("Region")
    val region: String = "",

    @SerializedName("Tariffs")
    val tariffs: String = "",

    @SerializedName("Latitude")
    val lat: Double? = null,

    @SerializedName("Longitude")
    val lon: Double? = null,

    @SerializedName("RegionId")
    val regionId: Int = -1

) : Parcelable {

    override fun describeContents() = 0

    override fun toString(): String {
        return "City(datacenterGuid=$datacenterGuid, id=$id, placeId=$placeId, name=$name, region=$region, tariffs=$tariffs, lat=$lat, lon=$lon, regionId=$regionId)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.datacenterGuid)
        out.writeInt(this.id)
        out.writeInt(this.placeId)
        out.writeString(this.name)
        out.writeString(this.region)
        out.writeString(this.tariffs)
        // A nullable double is written as a 0/1 presence flag, with the value following only when
        // the flag is 1. For example, lat 55.7 writes 1 then 55.7, and a null lat writes only 0.
        if (this.lat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.lat)
        }
        if (this.lon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(this.lon)
        }
        out.writeInt(this.regionId)
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<City> = CityCreator()
    }

    private class CityCreator : Parcelable.Creator<City> {
        override fun createFromParcel(parcel: Parcel): City {
            // Reads the fields in exactly the order writeToParcel wrote them. The non-null
            // assertions on name, region and tariffs hold because those fields are never null when
            // written.
            return City(
                datacenterGuid = parcel.readString(),
                id = parcel.readInt(),
                placeId = parcel.readInt(),
                name = parcel.readString()!!,
                region = parcel.readString()!!,
                tariffs = parcel.readString()!!,
                lat = if (parcel.readInt() == 0) {
                    null
                } else parcel.readDouble(),
                lon = if (parcel.readInt() == 0) {
                    null
                } else parcel.readDouble(),
                regionId = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<City?> {
            return arrayOfNulls(size)
        }
    }
}
