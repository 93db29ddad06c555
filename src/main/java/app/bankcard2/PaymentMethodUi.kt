/*
 * Holds one payment method's display data and passes it between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence, and CREATOR.createFromParcel
 * reads them back in exactly that sequence. Adding, removing or reordering a field therefore needs
 * the same change in both methods. Nested cards are handled by BankCardUI's own writeToParcel and
 * CREATOR, and sit in the stream between cardStatus and personal.
 */
package app.bankcard2

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodUi(
    val id: Int? = null,
    val active: Boolean = false,
    val name: String = "",
    val shortName: String = "",
    val description: String = "",
    val balance: Double = 0.0,
    val realBalanceString: String = "",
    val balanceString: String = "",
    val bonusString: String = "",
    val bonusPrompt: String = "",
    val bonusSum: String = "",
    val bonusDescription: String = "",
    val cardStatus: String = "",
    val cards: List<BankCardUI> = emptyList(),
    val personal: Boolean = false,
    val owned: Boolean = false,
    val replenishmentScreenSupported: Boolean = false,
    val debtor: String = "",
    val type: String = "",
    val checkCpfRequired: Boolean = false
) : Parcelable {

    /**
     * Returns the first card whose status is exactly "ACTIVE", matched case-sensitively; an empty
     * list or no match gives null, and with several active cards the earliest one in the list
     * wins.
     */
    fun findActiveCard(): BankCardUI? {
        return cards.firstOrNull { it.cardStatus == "ACTIVE" }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A nullable id is written as a presence flag followed by the value
        if (id == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(id)
        }
        // Booleans are written as the ints 1 or 0, and the reader treats any nonzero int as true.
        dest.writeInt(if (active) 1 else 0)
        dest.writeString(name)
        dest.writeString(shortName)
        dest.writeString(description)
        dest.writeDouble(balance)
        dest.writeString(realBalanceString)
        dest.writeString(balanceString)
        dest.writeString(bonusString)
        dest.writeString(bonusPrompt)
        dest.writeString(bonusSum)
        dest.writeString(bonusDescription)
        dest.writeString(cardStatus)
        // The count goes before the cards so the reader knows how many BankCardUI entries to
        // consume; each card then writes itself inline into the same parcel.
        dest.writeInt(cards.size)
        cards.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeInt(if (personal) 1 else 0)
        dest.writeInt(if (owned) 1 else 0)
        dest.writeInt(if (replenishmentScreenSupported) 1 else 0)
        dest.writeString(debtor)
        dest.writeString(type)
        dest.writeInt(if (checkCpfRequired) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodUi> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodUi {
            // Mirrors the presence flag: a 0 yields null without reading further, and any other
            // value means the next int is the id.
            val id = parcel.readInt().let {
                if (it == 0) {
                    null
                } else {
                    parcel.readInt()
                }
            }
            val active = parcel.readInt() != 0
            // The non-null assertion throws if the parcel holds a null string at this position;
            // writeToParcel only writes these non-null properties.
            val name = parcel.readString()!!
            val shortName = parcel.readString()!!
            val description = parcel.readString()!!
            val balance = parcel.readDouble()
            val realBalanceString = parcel.readString()!!
            val balanceString = parcel.readString()!!
            val bonusString = parcel.readString()!!
            val bonusPrompt = parcel.readString()!!
            val bonusSum = parcel.readString()!!
            val bonusDescription = parcel.readString()!!
            val cardStatus = parcel.readString()!!
            val cards = arrayListOf<BankCardUI>().also { list ->
                for (i in 0 until parcel.readInt()) {
                    list.add(BankCardUI.CREATOR.createFromParcel(parcel))
                }
            }
            val personal = parcel.readInt() != 0
            val owned = parcel.readInt() != 0
            val replenishmentScreenSupported = parcel.readInt() != 0
            val debtor = parcel.readString()!!
            val type = parcel.readString()!!
            val checkCpfRequired = parcel.readInt() != 0

            return PaymentMethodUi(
                id = id,
                active = active,
                name = name,
                shortName = shortName,
                description = description,
                balance = balance,
                realBalanceString = realBalanceString,
                balanceString = balanceString,
                bonusString = bonusString,
                bonusPrompt = bonusPrompt,
                bonusSum = bonusSum,
                bonusDescription = bonusDescription,
                cardStatus = cardStatus,
                cards = cards,
                personal = personal,
                owned = owned,
                replenishmentScreenSupported = replenishmentScreenSupported,
                debtor = debtor,
                type = type,
                checkCpfRequired = checkCpfRequired
            )
        }

        override fun newArray(size: Int): Array<PaymentMethodUi?> {
            return arrayOfNulls(size)
        }
    }
}
