/*
 * Holds a picture URL and an optional list of PaintingPieces, filled by Gson and passed as a
 * Parcelable. The list is written as a presence flag, a count and each piece's own parcel data.
 * createFromParcel reads that same sequence back through PaintingPieces.CREATOR.
 */
package app.ride.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.PaintingPieces

data class Plate (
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
        if (paintingPieces == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Example: two pieces are written as 1, 2 and then both pieces' data; a null list is
            // written as only 0, while an empty list is written as 1, 0.
            dest.writeInt(paintingPieces.size)
            paintingPieces.forEach {
                it.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Plate> {
        override fun createFromParcel(parcel: Parcel): Plate {
            return Plate(
                parcel.readString(),
                if (parcel.readInt() == 0) null else ArrayList<PaintingPieces>().apply {
                    val count = parcel.readInt()
                    for (i in 1..count) {
                        add(PaintingPieces.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<Plate?> {
            return arrayOfNulls(size)
        }
    }
}
