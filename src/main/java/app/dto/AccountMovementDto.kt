/*
 * Holds one account movement parsed from JSON; any key that is missing leaves its field null.
 */
package app.dto

import com.google.gson.annotations.SerializedName

data class AccountMovementDto(
    @SerializedName("BonusSum") val bonusSum: String? = null,
    @SerializedName("Sum") val sum: String? = null,
    @SerializedName("Description") val description: String? = null,
    @SerializedName("Spending") val spending: Boolean? = null
)
