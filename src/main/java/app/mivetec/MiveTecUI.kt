/*
 * Holds three yes/no flags about what data the user must still provide and whether skipping it is
 * allowed, and carries them between Android components as a Parcelable. writeToParcel writes each
 * flag as an int and CREATOR reads them back in the same order, so the two must stay in step.
 */
package app.mivetec

import android.os.Parcel
import android.os.Parcelable

/**
 * @param isBankCardRequired - пользователю нужно добавить банковскую карту
 * @param isIdentityCardRequired - пользователю нужно добавить документ
 * @param isAllowSkipRequiredInfo - разрешен пропуск требуемых данных
 */
class MiveTecUI(
        val isBankCardRequired: Boolean,
        val isIdentityCardRequired: Boolean,
        val isAllowSkipRequiredInfo: Boolean
) : Parcelable {

    override fun toString(): String {
        return "MiveTecUI(isBankCardRequired=$isBankCardRequired, isIdentityCardRequired=$isIdentityCardRequired, isAllowSkipRequiredInfo=$isAllowSkipRequiredInfo)"
    }

    companion object {
        /**
         * Reads three ints in the order writeToParcel writes them; any non-zero value becomes
         * true, so 1→true and 0→false.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MiveTecUI> = object : Parcelable.Creator<MiveTecUI> {
            override fun createFromParcel(parcel: Parcel): MiveTecUI {
                return MiveTecUI(
                        parcel.readInt() != 0, parcel.readInt() != 0, parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<MiveTecUI?> {
                return arrayOfNulls<MiveTecUI>(size)
            }
        }
    }

    /**
     * Two instances are equal only when all three flags match.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is MiveTecUI) return false
        if (isBankCardRequired != o.isBankCardRequired) return false
        if (isIdentityCardRequired != o.isIdentityCardRequired) return false
        return isAllowSkipRequiredInfo == o.isAllowSkipRequiredInfo
    }

    /**
     * Combines the three flag hashes with the usual 31 multiplier, so equal objects give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = isBankCardRequired.hashCode()
        result = 31 * result + isIdentityCardRequired.hashCode()
        result = 31 * result + isAllowSkipRequiredInfo.hashCode()
        return result
    }

    /**
     * Zero because the parcel holds only plain ints.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes 1 for true and 0 for false, bank card first, then identity card, then the skip flag;
     * reordering breaks createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isBankCardRequired) 1 else 0)
        dest.writeInt(if (isIdentityCardRequired) 1 else 0)
        dest.writeInt(if (isAllowSkipRequiredInfo) 1 else 0)
    }
}
