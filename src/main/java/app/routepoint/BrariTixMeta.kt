/*
 * Holds three flags that Gson reads from JSON and that move between Android components as a
 * Parcelable. writeToParcel writes each flag as one int, 1 or 0. createFromParcel reads them back
 * in the same order, so the two must change together.
 */
package app.routepoint

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BrariTixMeta(
    @SerializedName("isRequired") val isRequired: Boolean = false,
    @SerializedName("useSuggestions") val useSuggestions: Boolean = true,
    @SerializedName("isSetNeeded") val isSetNeeded: Boolean = false,
) : Parcelable, Cloneable {

    /**
     * PointMeta.clone calls this, so a cloned point gets its own BrariTixMeta.
     */
    public override fun clone(): BrariTixMeta = BrariTixMeta(
        isRequired = isRequired,
        useSuggestions = useSuggestions,
        isSetNeeded = isSetNeeded,
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isRequired) 1 else 0)
        dest.writeInt(if (useSuggestions) 1 else 0)
        dest.writeInt(if (isSetNeeded) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BrariTixMeta> {
        /**
         * The arguments are positional, so reading order alone maps the ints back to isRequired,
         * useSuggestions and isSetNeeded; any nonzero int reads as true.
         */
        override fun createFromParcel(parcel: Parcel) = BrariTixMeta(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
        )

        override fun newArray(size: Int): Array<BrariTixMeta?> = arrayOfNulls(size)
    }
}
