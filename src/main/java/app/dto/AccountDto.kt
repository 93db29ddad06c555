package app.dto

import qa.c_2

/**
 * Plain class, unlike the other DTOs: no generated equals, hashCode, copy or toString.
 */
class AccountDto(
    @c_2("ID") var id: Int? = null,
    @c_2("Type") val type: String? = null,
    @c_2("Active") var active: Boolean? = false,
    @c_2("Name") val name: String? = null,
    @c_2("ShortName") val shortName: String? = null,
    @c_2("Description") val description: String? = null,
    @c_2("Balance") val balance: Double? = null,
    @c_2("RealBalanceString") val realBalanceString: String? = null,
    @c_2("BalanceString") val balanceString: String? = null,
    @c_2("BonusString") val bonusString: String? = null,
    @c_2("BonusPrompt") val bonusPrompt: String? = null,
    @c_2("BonusSum") val bonusSum: String? = null,
    @c_2("BonusesExpiredIn") var bonusDescription: String? = null,
    @c_2("CardStatus") val cardStatus: String? = null,
    @c_2("BankCards") val cards: List<BankCardDto>? = null,
    @c_2("IsCurrent") val personal: Boolean? = null,
    @c_2("Owned") val owned: Boolean? = null,
    @c_2("ReplenishmentScreenSupported") val replenishmentScreenSupported: Boolean? = null,
    @c_2("Debtor") val debtor: String? = null,
    @c_2("CheckCpfRequired") val checkCpfRequired: Boolean? = null,
)
