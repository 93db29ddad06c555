/*
 * Holds one bank card's display fields and writes them into an Android Parcel and back, so a card
 * can be passed in a Bundle or Intent. writeToParcel and createFromParcel must keep the same field
 * order and encodings, or every later field is read wrongly.
 */
package app.bankcard2

import android.os.Parcel
import android.os.Parcelable

data class BankCardUI(
    val bindingId: Long?,
    val name: String,
    val cardStatus: String,
    val canDelete: Boolean,
    val maskedPan: String,
    val formatedMaskedPan: String,
    val isSelected: Boolean,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nullable id is written as an int flag (1 present, 0 absent), and the long follows
        // only when the flag is 1, because a Parcel has no null long.
        if (bindingId != null) {
            dest.writeInt(1)
            dest.writeLong(bindingId)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(name)
        dest.writeString(cardStatus)
        // Booleans are written as ints; on read, any nonzero int becomes true.
        dest.writeInt(if (canDelete) 1 else 0)
        dest.writeString(maskedPan)
        dest.writeString(formatedMaskedPan)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BankCardUI> {
        override fun createFromParcel(parcel: Parcel): BankCardUI {
            return BankCardUI(
                bindingId = if (parcel.readInt() == 0) null else parcel.readLong(),
                name = parcel.readString()!!,
                cardStatus = parcel.readString()!!,
                canDelete = parcel.readInt() != 0,
                maskedPan = parcel.readString()!!,
                formatedMaskedPan = parcel.readString()!!,
                isSelected = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<BankCardUI?> = arrayOfNulls(size)
    }
}
