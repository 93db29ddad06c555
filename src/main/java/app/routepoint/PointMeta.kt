/*
 * Describes one route point as Gson reads it from JSON: texts, an icon type and several int or
 * nullable flags. Derived properties turn these raw values into booleans and an icon resource.
 * writeToParcel and CREATOR.createFromParcel must visit the fields in exactly the same order.
 * Nullable non-string fields carry an extra presence int. The nested BrariTixMeta is written
 * inline through its own writeToParcel and read back through its own CREATOR.
 */
package app.routepoint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import icons.IconResources

data class PointMeta(
    var value: String? = null,
    @SerializedName(value = "AddressesList") val addressesList: Boolean = false,
    @SerializedName(value = "Title") val title: String? = null,
    @SerializedName(value = "Subtitle") var subtitle: String? = null,
    @SerializedName(value = "MeetHint") val meetHint: String? = null,
    @SerializedName(value = "GeoPoint") val geoPoint: Int = 0,
    @SerializedName(value = "Required") val required: Int = 0,
    @SerializedName(value = "IconType") val iconType: String? = null,
    @SerializedName(value = "Type") val type: String? = null,
    @SerializedName(value = "Removable") val removable: Int = 0,
    @SerializedName(value = "BrariTix") val brariTixMeta: BrariTixMeta? = null,
    @SerializedName(value = "PoiCategory") val poiCategory: String? = null,
    @SerializedName(value = "VisibleForCreate") val visibleForCreate: Boolean? = null,
) : Parcelable, Cloneable {

    /**
     * Only these three iconType strings map to an icon; any other value, or null, gives null.
     */
    val iconResId: Int?
        get() = when (iconType) {
            "courier" -> IconResources.COURIER
            "bring_and_purchase" -> IconResources.BRING_AND_PURCHASE
            "marketplace" -> IconResources.MARKETPLACE
            else -> null
        }

    /**
     * A hint made only of spaces counts as absent.
     */
    val hasMeetHint: Boolean
        get() = !meetHint.isNullOrBlank()

    /**
     * The int flags here and below count as true only when equal to 1, so a server value of 2
     * reads as false.
     */
    val isGeoPoint: Boolean
        get() = geoPoint == 1

    val isRemovable: Boolean
        get() = removable == 1

    val isRequiredPoint: Boolean
        get() = required == 1

    /**
     * True only for an explicit false; null, meaning the key was missing, leaves creation enabled.
     */
    val isVisibleForCreateDisabled: Boolean
        get() = visibleForCreate == false

    /**
     * brariTixMeta is cloned, so changing the copy's meet-point data leaves the original
     * untouched.
     */
    public override fun clone(): PointMeta {
        return PointMeta(
            value = value,
            addressesList = addressesList,
            title = title,
            subtitle = subtitle,
            meetHint = meetHint,
            geoPoint = geoPoint,
            required = required,
            iconType = iconType,
            type = type,
            removable = removable,
            brariTixMeta = brariTixMeta?.clone(),
            poiCategory = poiCategory,
            visibleForCreate = visibleForCreate,
        )
    }

    override fun describeContents(): Int = 0

    /**
     * Booleans become 1 or 0, and strings go through writeString, which also handles null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeInt(if (addressesList) 1 else 0)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(meetHint)
        dest.writeInt(geoPoint)
        dest.writeInt(required)
        dest.writeString(iconType)
        dest.writeString(type)
        dest.writeInt(removable)
        // Writes a 0 marker for null, or a 1 marker followed by the nested fields.
        // createFromParcel checks this marker before it reads them.
        brariTixMeta.let { value ->
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                value.writeToParcel(dest, flags)
            }
        }
        dest.writeString(poiCategory)
        // A nullable Boolean takes two ints: a presence marker, then 1 or 0. For example, false is
        // written as 1, 0 and null as a single 0.
        visibleForCreate.let { value ->
            if (value == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(if (value) 1 else 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<PointMeta> {
        /**
         * Must read in the same order that writeToParcel writes. One missing or extra read shifts
         * every later field.
         */
        override fun createFromParcel(parcel: Parcel) = PointMeta(
            value = parcel.readString(),
            addressesList = parcel.readInt() != 0,
            title = parcel.readString(),
            subtitle = parcel.readString(),
            meetHint = parcel.readString(),
            geoPoint = parcel.readInt(),
            required = parcel.readInt(),
            iconType = parcel.readString(),
            type = parcel.readString(),
            removable = parcel.readInt(),
            brariTixMeta = if (parcel.readInt() == 0) null else BrariTixMeta.CREATOR.createFromParcel(parcel),
            poiCategory = parcel.readString(),
            visibleForCreate = if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
        )

        override fun newArray(size: Int): Array<PointMeta?> = arrayOfNulls(size)
    }
}
