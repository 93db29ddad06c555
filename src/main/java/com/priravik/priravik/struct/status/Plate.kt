/*
 * Carries a picture URL and an optional list of PaintingPieces, filled by Gson from JSON and
 * passed through a Parcel. The URL is written first, then a 0/1 marker for the list and, when it
 * is present, the list's size followed by each piece. createFromParcel reads them back in that
 * order.
 */
package com.priravik.priravik.struct.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.PaintingPieces

data class Plate(
        @SerializedName("PictureUrl")
        val pictureUrl: String? = null,
        @SerializedName("PaintingPieces")
        val paintingPieces: List<PaintingPieces>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pictureUrl)
        // The marker keeps null and empty apart: null writes 0, and an empty list writes 1
        // followed by size 0.
        if (paintingPieces == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(paintingPieces.size)
            paintingPieces.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Plate> {
        override fun createFromParcel(parcel: Parcel): Plate {
            return Plate(
                    pictureUrl = parcel.readString(),
                    paintingPieces = if (parcel.readInt() == 0) null else parcel.let {
                        val len = it.readInt()
                        val values = ArrayList<PaintingPieces>(len)
                        repeat(len) {
                            // Each piece is read in sequence from the shared parcel, so this
                            // relies on PaintingPieces reading exactly what its writeToParcel
                            // wrote.
                            values.add(PaintingPieces.CREATOR.createFromParcel(parcel))
                        }
                        values
                    }
            )
        }

        override fun newArray(size: Int): Array<Plate?> {
            return arrayOfNulls(size)
        }
    }
}
