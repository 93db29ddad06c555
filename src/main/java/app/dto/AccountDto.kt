/*
 * Holds one account as Gson maps it from JSON, including its nested bank cards. Every parameter
 * has a default, so Kotlin emits a no-arg constructor and keys missing from the JSON keep their
 * defaults: null for most fields, and false for active.
 */
package app.dto

import com.google.gson.annotations.SerializedName

/**
 * This is a plain class, not a data class, so equality is by reference; id, active and
 * bonusesExpiredIn are var and can change after parsing.
 */
class AccountDto(
    @SerializedName("ID") var id: Int? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("Active") var active: Boolean? = false,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("ShortName") val shortName: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Balance") val balance: Double? = null,
    @SerializedName("RealBalanceString") val realBalanceString: String? = null,
    @SerializedName("BalanceString") val balanceString: String? = null,
    @SerializedName("BonusString") val bonusString: String? = null,
    @SerializedName("BonusPrompt") val bonusPrompt: String? = null,
    @SerializedName("BonusSum") val bonusSum: String? = null,
    @SerializedName("BonusesExpiredIn") var bonusesExpiredIn: String? = null,
    @SerializedName("CardStatus") val cardStatus: String? = null,
    @SerializedName("BankCards") val bankCards: List<BankCardDto>? = null,
    @SerializedName("IsCurrent") val current: Boolean? = null,
    @SerializedName("Owned") val owned: Boolean? = null,
    @SerializedName("ReplenishmentScreenSupported") val replenishmentScreenSupported: Boolean? = null,
    @SerializedName("Debtor") val debtor: String? = null,
    @SerializedName("CheckCpfRequired") val checkCpfRequired: Boolean? = null,
)
