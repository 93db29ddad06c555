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
)
