/*
 * Holds three boolean flags that Gson fills from JSON by their serialized names and that travel
 * between Android components as a Parcelable. writeToParcel stores each flag as an int, 1 or 0, in
 * declaration order. CREATOR reads them back in the same order and takes any nonzero int as true.
 */
package com.priravik.priravik.struct.route_meta

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BrariTixMeta @JvmOverloads constructor(
    @field:SerializedName("isRequired") val isRequired: Boolean = false,
    @field:SerializedName("useSuggestions") val useSuggestions: Boolean = true,
    @field:SerializedName("isSetNeeded") val isSetNeeded: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isRequired) 1 else 0)
        out.writeInt(if (useSuggestions) 1 else 0)
        out.writeInt(if (isSetNeeded) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BrariTixMeta> = object : Parcelable.Creator<BrariTixMeta> {
            // Reads exactly three ints, so the PointMeta reader can go on right after this nested
            // block.
            override fun createFromParcel(source: Parcel): BrariTixMeta {
                return BrariTixMeta(
                    isRequired = source.readInt() != 0,
                    useSuggestions = source.readInt() != 0,
                    isSetNeeded = source.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BrariTixMeta?> = arrayOfNulls(size)
        }
    }
}
