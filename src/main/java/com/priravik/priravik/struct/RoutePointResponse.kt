/*
 * Holds one route point as Gson fills it from the server's field names and carries it between
 * Android components as a Parcelable. The nullable ids, city and house decide the point's
 * AddressType, and that type picks how getDisplayName builds its label. getFullSubtitle merges the
 * subtitle with the comment, and toXml renders a subset of the fields as a point element. equals
 * and hashCode match coordinates within a small tolerance, and isSameAs is a looser variant.
 * writeToParcel and CREATOR share one field order and must change together.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import utils.CollectionUtils.Companion.orZero
import ru.priravik.lib.Lib
import com.priravik.tools.StringExtension
import kotlin.math.absoluteValue

class RoutePointResponse(
        @SerializedName("ID")
        var id: Int? = null,
        @SerializedName("Name")
        var name: String? = null,
        @SerializedName("House")
        var house: String? = null,

        @SerializedName("AddressID")
        var addressId: Int? = null,
        @SerializedName("AddressName")
        var addressName: String? = null,
        @SerializedName("ZoneName")
        var zoneName: String? = null,

        @SerializedName("Comment")
        var comment: String? = null,
        @SerializedName("CityID")
        var cityId: Int? = null,
        @SerializedName("IsAddress")
        var isAddress: Int? = null,

        @SerializedName("PlaceName")
        var placeName: String? = null,
        @SerializedName("PlaceDescription")
        var placeDescription: String? = null,

        @SerializedName("PatternName")
        var patternName: String? = null,
        @SerializedName("MarkerColor")
        var markerColor: String? = null,
        @SerializedName("Latitude")
        var latitude: Double? = null,
        @SerializedName("Longitude")
        var longitude: Double? = null,

        @SerializedName("AddressHistoryOccasionalId")
        var addressHistoryOccasionalId: Long = 0,
        @SerializedName("Title")
        private var title: String? = null,
        @SerializedName("Subtitle")
        private var subtitle: String? = null,
        @SerializedName("Highlight")
        var highlight: Highlight? = null,

        @SerializedName("AddressTypeCode")
        var addressTypeCode: String? = null
): Parcelable, Cloneable {

    // Read-only coordinate pair. Each coordinate is parceled as a presence flag followed by the
    // value, so null survives the round trip.
    class Highlight(
            @SerializedName("Latitude")
            val latitude: Double? = null,
            @SerializedName("Longitude")
            val longitude: Double? = null
    ) : Parcelable, Cloneable {
        /**
         * Object.clone gives a field-by-field copy, and since both properties are vals the copy
         * can never diverge from the original.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
            return super.clone()
        }

        override fun describeContents() = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Highlight) return false

            // The cast to Any? makes the comparison use Double.equals instead of IEEE 754 ==, so
            // NaN equals NaN and 0.0 differs from -0.0. This keeps equals consistent with the
            // Double.hashCode values used below.
            if (latitude as Any? != other.latitude) return false
            if (longitude as Any? != other.longitude) return false

            return true
        }

        override fun hashCode(): Int {
            var result = latitude?.hashCode() ?: 0
            result = 31 * result + (longitude?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Highlight(latitude=$latitude, longitude=$longitude)"
        }

        override fun writeToParcel(out: Parcel, i: Int) {
            if (latitude == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(latitude!!)
            }

            if (longitude == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeDouble(longitude!!)
            }
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Highlight> = object : Parcelable.Creator<Highlight> {
                // The arguments are read left to right, in the same order writeToParcel wrote
                // them: a flag of 0 means null, otherwise a double follows.
                override fun createFromParcel(inx: Parcel): Highlight {
                    return Highlight(
                            if (inx.readInt() == 0) null else inx.readDouble(),
                            if (inx.readInt() == 0) null else inx.readDouble())
                }

                override fun newArray(i: Int): Array<Highlight?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    // With calcSubtitle set, a non-blank comment is appended. For example, subtitle "Center" and
    // comment "gate 2" give "Center (gate 2)", and a null subtitle with the same comment gives
    // "gate 2". With calcSubtitle false the result is the subtitle, or "" when it is null.
    fun getFullSubtitle(calcSubtitle: Boolean): String {
        var zoneNameX = subtitle ?: ""

        if (calcSubtitle
                && comment.isNullOrBlank().not()) {
            zoneNameX += if (zoneNameX.isBlank()) {
                comment
            } else {
                " (${comment})"
            }
        }

        return zoneNameX
    }

    // Only fills an empty or blank title, so a title the server sent is kept. If addressName is
    // null, title stays null.
    fun fillTitleFromAddress() {
        if (title.isNullOrBlank()) {
            title = addressName
        }
    }

    // Adds the place name only when a city is passed and it differs from this point's cityId; a
    // null cityId counts as different. For Street, FullAddress, RuralPoi and UrbanPoi, placeName
    // and title are passed to StringExtension.joinIgnoreIfEmpty with ", ". Other types, or a
    // missing or matching city, return title alone.
    fun getDisplayName(cityID1: Int? = null): String? {
        return if (cityID1 != null && cityID1 != cityId) {
            when (getAddressType()) {
                AddressType.Street, AddressType.FullAddress, AddressType.RuralPoi, AddressType.UrbanPoi -> StringExtension.joinIgnoreIfEmpty(", ", placeName, title)
                else -> title
            }
        } else {
            title
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rather than using an is-check means an instance of a subclass is
        // never equal to a plain RoutePointResponse.
        if (javaClass != other?.javaClass) return false

        other as RoutePointResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (house != other.house) return false
        if (addressId != other.addressId) return false
        if (addressName != other.addressName) return false
        if (zoneName != other.zoneName) return false
        if (comment != other.comment) return false
        if (cityId != other.cityId) return false
        if (isAddress != other.isAddress) return false
        if (placeName != other.placeName) return false
        if (placeDescription != other.placeDescription) return false
        if (patternName != other.patternName) return false
        if (markerColor != other.markerColor) return false
        // Coordinates count as equal when they differ by less than 5.0E-7 degrees. For example,
        // 55.7500000 and 55.7500004 differ by 4E-7 and match, while 55.750000 and 55.750001 do
        // not.
        if (latitude == null || other.latitude == null || (latitude!! - other.latitude!!).absoluteValue >= 5.0E-7) return false
        if (longitude == null || other.longitude == null || (longitude!! - other.longitude!!).absoluteValue >= 5.0E-7) return false
        if (addressHistoryOccasionalId != other.addressHistoryOccasionalId) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (highlight != other.highlight) return false
        if (addressTypeCode != other.addressTypeCode) return false

        return true
    }

    // Like equals, but ignores the comment and treats two missing coordinates as equal
    fun isSameAs(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RoutePointResponse

        if (id != other.id) return false
        if (name != other.name) return false
        if (house != other.house) return false
        if (addressId != other.addressId) return false
        if (addressName != other.addressName) return false
        if (zoneName != other.zoneName) return false
        if (cityId != other.cityId) return false
        if (isAddress != other.isAddress) return false
        if (placeName != other.placeName) return false
        if (placeDescription != other.placeDescription) return false
        if (patternName != other.patternName) return false
        if (markerColor != other.markerColor) return false
        // Exact equality, including both being null, is checked first. The tolerance test runs
        // only when the values differ.
        if (latitude != other.latitude)
            if (latitude == null || other.latitude == null || (latitude!! - other.latitude!!).absoluteValue >= 5.0E-7) return false
        if (longitude != other.longitude)
            if (longitude == null || other.longitude == null || (longitude!! - other.longitude!!).absoluteValue >= 5.0E-7) return false
        if (addressHistoryOccasionalId != other.addressHistoryOccasionalId) return false
        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (highlight != other.highlight) return false
        if (addressTypeCode != other.addressTypeCode) return false

        return true
    }

    // Each coordinate adds only 0 or 1 for its presence, not its value. Two points that equals
    // accepts within the tolerance can hold slightly different doubles, so hashing the values
    // would break the equal-objects-equal-hashes rule.
    override fun hashCode(): Int {
        var result = id ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (house?.hashCode() ?: 0)
        result = 31 * result + (addressId ?: 0)
        result = 31 * result + (addressName?.hashCode() ?: 0)
        result = 31 * result + (zoneName?.hashCode() ?: 0)
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (cityId ?: 0)
        result = 31 * result + (isAddress ?: 0)
        result = 31 * result + (placeName?.hashCode() ?: 0)
        result = 31 * result + (placeDescription?.hashCode() ?: 0)
        result = 31 * result + (patternName?.hashCode() ?: 0)
        result = 31 * result + (markerColor?.hashCode() ?: 0)
        result = 31 * result + (if (latitude == null) 0 else 1)
        result = 31 * result + (if (longitude == null) 0 else 1)
        result = 31 * result + (addressHistoryOccasionalId.hashCode())
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (highlight?.hashCode() ?: 0)
        result = 31 * result + (addressTypeCode?.hashCode() ?: 0)
        return result
    }

    override fun describeContents() = 0

    override fun toString(): String {
        return "RoutePointResponse(id=$id, name=$name, house=$house, addressID=$addressId, addressName=$addressName, zoneName=$zoneName, comment=$comment, cityID=$cityId, isAddress=$isAddress, placeName=$placeName, placeDescription=$placeDescription, patternName=$patternName, markerColor=$markerColor, lat=$latitude, lon=$longitude, historyId=$addressHistoryOccasionalId, title=$title, subtitle=$subtitle, highlight=$highlight, addressType=$addressTypeCode)"
    }

    // Derived by getAddressType from which identifiers are present. It is not read from
    // addressTypeCode.
    enum class AddressType {
        None,
        Street,
        FullAddress,
        MyPoi,
        RuralPoi,
        UrbanPoi,
        City,
        Village
    }

    // The branches are checked in order. With no addressId, no id and a cityId set, the point is
    // City when isAddress is 1, otherwise Village. With no addressId and an id, it is Street when
    // house is blank and FullAddress otherwise. With neither addressId nor id, and no cityId, it
    // is None. With an addressId, it is RuralPoi without an id and UrbanPoi with one. Example:
    // addressId null, id 12, house "5" gives FullAddress.
    fun getAddressType(): AddressType {
        return when {
            addressId == null
                    && id == null
                    && cityId != null -> if (isAddress != null && isAddress!! == 1) AddressType.City else AddressType.Village

            addressId == null -> if (id != null) {
                if (house.isNullOrBlank()) AddressType.Street else AddressType.FullAddress
            } else {
                AddressType.None
            }

            id == null -> AddressType.RuralPoi
            else -> AddressType.UrbanPoi
        }
    }

    // house, addressName and comment go through Lib.htmlSpecialChars before being embedded, and a
    // null id or addressId leaves its tag empty. latitude and longitude are interpolated directly,
    // so a null coordinate is written as the text "null".
    fun toXml(): String {
        return "<point>" +
                "<street>${id?.toString().orEmpty()}</street>" +
                "<house>${Lib.htmlSpecialChars(house.orEmpty())}</house>" +
                "<quick>${addressId?.toString().orEmpty()}</quick>" +
                "<addressName>${Lib.htmlSpecialChars(addressName.orEmpty())}</addressName>" +
                "<place>${cityId.orZero().toString()}</place>" +
                "<latitude>$latitude</latitude>" +
                "<longitude>$longitude</longitude>" +
                "<rem>${comment?.let { Lib.htmlSpecialChars(it) }.orEmpty()}</rem>" +
                "</point>"
    }

    // Nullable ints and doubles are written as a flag, 0 for null and 1 followed by the value.
    // Strings rely on writeString, which handles null itself. The write order must stay identical
    // to the read order in CREATOR.
    override fun writeToParcel(out: Parcel, i: Int) {
        if (id == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(id!!)
        }

        out.writeString(name)
        out.writeString(house)

        if (addressId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(addressId!!)
        }

        out.writeString(addressName)
        out.writeString(zoneName)
        out.writeString(comment)

        if (cityId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(cityId!!)
        }

        if (isAddress == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(isAddress!!)
        }

        out.writeString(placeName)
        out.writeString(placeDescription)
        out.writeString(patternName)
        out.writeString(markerColor)

        if (latitude == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(latitude!!)
        }

        if (longitude == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeDouble(longitude!!)
        }

        out.writeLong(addressHistoryOccasionalId)

        out.writeString(title)
        out.writeString(subtitle)
        // The highlight gets its own presence flag, then its fields are written inline through
        // Highlight.writeToParcel, and CREATOR reads them back through Highlight.CREATOR.
        if (highlight == null) out.writeInt(0) else {
            out.writeInt(1)
            highlight!!.writeToParcel(out, i)
        }

        out.writeString(addressTypeCode)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<RoutePointResponse> = object : Parcelable.Creator<RoutePointResponse> {
            // The arguments are positional and evaluated left to right, so their order must follow
            // both the constructor's parameter order and the write order in writeToParcel.
            // Reordering either one shifts every later read onto the wrong field.
            override fun createFromParcel(inx: Parcel): RoutePointResponse {
                return RoutePointResponse(
                        if (inx.readInt() == 0) null else inx.readInt(),
                        inx.readString(),
                        inx.readString(),

                        if (inx.readInt() == 0) null else inx.readInt(),
                        inx.readString(),
                        inx.readString(),

                        inx.readString(),
                        if (inx.readInt() == 0) null else inx.readInt(),
                        if (inx.readInt() == 0) null else inx.readInt(),

                        inx.readString(),
                        inx.readString(),
                        inx.readString(),
                        inx.readString(),

                        if (inx.readInt() == 0) null else inx.readDouble(),
                        if (inx.readInt() == 0) null else inx.readDouble(),

                        inx.readLong(),
                        inx.readString(),
                        inx.readString(),
                        if (inx.readInt() == 0) null else Highlight.CREATOR.createFromParcel(inx),

                        inx.readString())
            }

            // Gives the framework an array of the requested size with every slot still null.
            override fun newArray(i: Int): Array<RoutePointResponse?> {
                return arrayOfNulls(i)
            }
        }
    }

    // Builds a new instance and copies every property, including the private title and subtitle.
    // highlight is shared rather than copied, which works because Highlight exposes only vals.
    override public fun clone(): RoutePointResponse {
        return RoutePointResponse().also {
            it.id = id
            it.name = name
            it.house = house

            it.addressId = addressId
            it.addressName = addressName
            it.zoneName = zoneName

            it.comment = comment
            it.cityId = cityId

            it.placeName = placeName
            it.placeDescription = placeDescription
            it.patternName = patternName
            it.markerColor = markerColor
            it.isAddress = isAddress


            it.latitude = latitude
            it.longitude = longitude

            it.addressHistoryOccasionalId = addressHistoryOccasionalId

            it.title = title
            it.subtitle = subtitle
            it.highlight = highlight

            it.addressTypeCode = addressTypeCode
        }
    }

}
