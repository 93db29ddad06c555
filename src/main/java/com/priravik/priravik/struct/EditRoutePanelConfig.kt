/*
 * Carries the options for a route-editing panel through an Android Parcel: a place id and switches
 * for changing the end point, changing extra points and adding points. Every field has a default,
 * so calling the constructor with no arguments allows all three actions and leaves placeId null.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable

data class EditRoutePanelConfig(
    val placeId: Int? = null,
    val allowChangeEndPoint: Boolean? = true,
    val allowChangeAdditionalPoints: Boolean? = true,
    val allowAddPoint: Boolean = true
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Nullable values are written as a presence flag followed by the value
        if (placeId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(placeId)
        }
        if (allowChangeEndPoint == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowChangeEndPoint) 1 else 0)
        }
        if (allowChangeAdditionalPoints == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (allowChangeAdditionalPoints) 1 else 0)
        }
        // allowAddPoint is non-null, so it is a bare 0 or 1 with no presence flag. For example,
        // placeId 5, both nullable switches true and allowAddPoint false write seven ints: 1, 5,
        // 1, 1, 1, 1, 0.
        parcel.writeInt(if (allowAddPoint) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<EditRoutePanelConfig> {
        override fun createFromParcel(parcel: Parcel): EditRoutePanelConfig {
            // Named arguments are evaluated in source order, so the reads happen in the same order
            // writeToParcel wrote them, and a 0 flag skips the value read.
            val config = EditRoutePanelConfig(
                placeId = if (parcel.readInt() == 0) null else parcel.readInt(),
                allowChangeEndPoint = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                allowChangeAdditionalPoints = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                allowAddPoint = parcel.readInt() != 0
            )
            return config
        }

        override fun newArray(size: Int): Array<EditRoutePanelConfig?> = arrayOfNulls(size)
    }
}
