/*
 * Carries Gson-mapped visibility settings for an option (a disable description, a default and a
 * current VisibilityType, and nested VisibleParams) and moves them through a Parcel. Each nullable
 * non-string field is written behind a 0/1 marker, enums as their constant names, and CREATOR
 * reads the same sequence back. equals, hashCode and toString are written out over all four
 * fields, giving value semantics like a data class.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OptionVisibleParams(
    @SerializedName("DisableDescription")
    val disableDescription: String? = null,
    @SerializedName("DefaultVisibleType")
    val defaultVisibleType: VisibilityType? = null,
    @SerializedName("VisibleType")
    val visibleType: VisibilityType? = null,
    @SerializedName("Params")
    val params: VisibleParams? = null
) :
    Parcelable {

    override fun describeContents() = 0

    /**
     * The order is description, default type, current type, params. Changing one side without the
     * other shifts every later read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(disableDescription)
        if (defaultVisibleType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(defaultVisibleType.name)
        }
        if (visibleType == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeString(visibleType.name)
        }
        if (params == null) {
            writeInt(0)
        } else {
            writeInt(1)
            params.writeToParcel(this, flags)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OptionVisibleParams) return false

        if (disableDescription != other.disableDescription) return false
        if (defaultVisibleType != other.defaultVisibleType) return false
        if (visibleType != other.visibleType) return false
        if (params != other.params) return false

        return true
    }

    /**
     * Uses the same four fields as equals, combined with a factor of 31 per step, so equal
     * instances hash alike.
     */
    override fun hashCode(): Int {
        var result = disableDescription?.hashCode() ?: 0
        result = 31 * result + (defaultVisibleType?.hashCode() ?: 0)
        result = 31 * result + (visibleType?.hashCode() ?: 0)
        result = 31 * result + (params?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OptionVisibleParams(disableDescription=$disableDescription, defaultVisibleType=$defaultVisibleType, visibleType=$visibleType, params=$params)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OptionVisibleParams> =
            object : Parcelable.Creator<OptionVisibleParams> {
                override fun createFromParcel(source: Parcel): OptionVisibleParams =
                    OptionVisibleParams(
                        source.readString(),
                        if (source.readInt() == 0) null else VisibilityType.valueOf(source.readString()!!),
                        if (source.readInt() == 0) null else VisibilityType.valueOf(source.readString()!!),
                        if (source.readInt() == 0) null else VisibleParams.CREATOR.createFromParcel(source)
                    )

                override fun newArray(size: Int): Array<OptionVisibleParams?> = arrayOfNulls(size)
            }
    }
}
