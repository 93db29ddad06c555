package model

/** A payment method (cash, card or account) as the payment use cases hold it. */
data class PaymentMethod(
    val id: Int?,
    val active: Boolean,
    val name: String,
    val shortName: String,
    val description: String,
    val balance: Double,
    val realBalanceString: String,
    val balanceString: String,
    val bonusString: String,
    val bonusPrompt: String,
    val bonusSum: String,
    val bonusesExpiredIn: String,
    val cardStatus: String,
    val bankCards: List<PaymentAccount>,
    val current: Boolean,
    val owned: Boolean,
    val replenishmentScreenSupported: Boolean,
    val debtor: String,
    val type: String,
    val checkCpfRequired: Boolean,
) {
    /** Cards bind to it: a card method, or the rider's own account (its cards top it up). */
    fun isBindingAllowed(): Boolean = type == "Card" || owned

    /** It has no active card yet. */
    fun isRequiredCard(): Boolean = bankCards.none { it.cardStatus == "ACTIVE" }
}
