/*
 * Carries integer x and y values, a color string, a symbols string and a font size, read from JSON
 * by Gson and passed between Android components as a Parcelable. The fields are mutable and
 * nullable. x, y and fontSize default to 0, and color and symbols default to null. writeToParcel
 * and CREATOR.createFromParcel share one field order: x, y, color, symbols, fontSize.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaintingPieces(
    @SerializedName(X)
    var x: Int? = 0,

    @SerializedName(Y)
    var y: Int? = 0,

    @SerializedName(COLOR)
    var color: String? = null,

    @SerializedName(SYMBOLS)
    var symbols: String? = null,

    @SerializedName(FONT_SIZE)
    var fontSize: Int? = 0

): Parcelable{

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaintingPieces) return false

        if (x != other.x) return false
        if (y != other.y) return false
        if (color != other.color) return false
        if (symbols != other.symbols) return false
        if (fontSize != other.fontSize) return false

        return true
    }

    /**
     * Every field is var. Changing one after the object is stored in a HashSet, or used as a
     * HashMap key, changes this hash, and the entry can then no longer be found.
     */
    override fun hashCode(): Int {
        var result = x?.hashCode() ?: 0
        result = 31 * result + (y?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (symbols?.hashCode() ?: 0)
        result = 31 * result + (fontSize?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PaintingPieces(x=$x, y=$y, color=$color, symbols=$symbols, fontSize=$fontSize)"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable number is preceded by a presence flag (0 = null, 1 = present)
        val x = this.x
        if (x == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(x)
        }
        val y = this.y
        if (y == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(y)
        }
        // Strings record their own null marker, so no presence flag comes before them.
        parcel.writeString(color)
        parcel.writeString(symbols)
        val fontSize = this.fontSize
        if (fontSize == null) {
            parcel.writeInt(0)
            return
        }
        parcel.writeInt(1)
        parcel.writeInt(fontSize)
    }

    companion object CREATOR : Parcelable.Creator<PaintingPieces> {
        const val X = "X"
        const val Y = "Y"
        const val COLOR = "Color"
        const val SYMBOLS = "Symbols"
        const val FONT_SIZE = "FontSize"

        override fun createFromParcel(parcel: Parcel): PaintingPieces {
            // Kotlin evaluates the arguments left to right, which keeps the reads in write order.
            // The last argument tests != 0 with its branches swapped, which gives the same result
            // as the == 0 form used for x and y.
            return PaintingPieces(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<PaintingPieces?> {
            return arrayOfNulls(size)
        }
    }

}
