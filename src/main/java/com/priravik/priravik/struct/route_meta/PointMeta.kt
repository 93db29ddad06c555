/*
 * Describes one point slot of a route as read from JSON: display texts, integer flags that count
 * as true only when equal to 1, an icon type and an optional nested BrariTixMeta. Getters turn the
 * flags and icon type into booleans and a drawable resource, and clone makes a shallow copy.
 * writeToParcel and CREATOR handle the fields in one fixed order that both must keep. The mutable
 * label is not a constructor property, so it is not parcelled, not cloned and not part of equals.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.base.R
import mg.StringUtils

data class PointMeta @JvmOverloads constructor(
    @field:SerializedName("AddressesList") val addressesList: Boolean = false,
    @field:SerializedName("Title") val title: String? = null,
    @field:SerializedName("Subtitle") var subtitle: String? = null,
    @field:SerializedName("MeetHint") val meetHint: String? = null,
    @field:SerializedName("GeoPoint") val geoPoint: Int = 0,
    @field:SerializedName("Required") val required: Int = 0,
    @field:SerializedName("IconType") val iconType: String? = null,
    @field:SerializedName("Type") val type: String? = null,
    @field:SerializedName("Removable") val removable: Int = 0,
    @field:SerializedName("BrariTix") val brariTixMeta: BrariTixMeta? = null,
    @field:SerializedName("PoiCategory") val poiCategory : String? = null
) : Parcelable, Cloneable {
    /**
     * Set after construction and outside the constructor, so clone, copy and a parcel round trip
     * all drop it. RoutePoint.getDisplayTitle prefers it over title when it is not empty.
     */
    var label: String? = null

    /**
     * brariTixMeta is passed by reference, so the clone shares that instance.
     */
    public override fun clone(): PointMeta {
        return PointMeta(addressesList, title, subtitle, meetHint, geoPoint, required, iconType, type, removable, brariTixMeta, poiCategory)
    }

    val iconRes: Int?
        get() {
            // Matching is case sensitive and any other value, null included, gives null: for
            // example "courier" maps to ic_cargo_24dp but "Courier" maps to null.
            return when(iconType) {
                "marketplace" -> R.drawable.ic_food_n_shop
                "courier" -> R.drawable.ic_cargo_24dp
                "bring_and_purchase" -> R.drawable.ic_shopping_24dp
                else -> null
            }
        }

    /**
     * The null check runs before StringUtils.isBlank, and the result is also false when that call
     * reports the text as blank.
     */
    val hasMeetHint: Boolean
        get() = !(meetHint == null || StringUtils.isBlank(meetHint))

    /**
     * Only the value 1 counts as true here and in isRemovable and isRequired, so 2 or -1 read as
     * false.
     */
    val isGeoPoint: Boolean
        get() = geoPoint == 1

    val isRemovable: Boolean
        get() = removable == 1

    val isRequired: Boolean
        get() = required == 1

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (addressesList) 1 else 0)
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(meetHint)
        out.writeInt(geoPoint)
        out.writeInt(required)
        out.writeString(iconType)
        out.writeString(type)
        out.writeInt(removable)
        // A 0 or 1 marker comes before the nested flags, so the reader knows whether three more
        // ints follow.
        if (brariTixMeta == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            brariTixMeta.writeToParcel(out, flags)
        }
        out.writeString(poiCategory)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PointMeta> = object : Parcelable.Creator<PointMeta> {
            override fun createFromParcel(source: Parcel): PointMeta {
                return PointMeta(
                    addressesList = source.readInt() != 0,
                    title = source.readString(),
                    subtitle = source.readString(),
                    meetHint = source.readString(),
                    geoPoint = source.readInt(),
                    required = source.readInt(),
                    iconType = source.readString(),
                    type = source.readString(),
                    removable = source.readInt(),
                    brariTixMeta = if (source.readInt() == 0) null else BrariTixMeta.CREATOR.createFromParcel(source),
                    poiCategory = source.readString()
                )
            }

            override fun newArray(size: Int): Array<PointMeta?> = arrayOfNulls(size)
        }
    }
}
