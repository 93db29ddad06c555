package app.dto

import qa.c_2

/**
 * All fields default to null; sums are strings, not numbers.
 */
data class AccountMovementDto(
    @c_2("BonusSum") val bonusSum: String? = null,
    @c_2("Sum") val sum: String? = null,
    @c_2("Description") val description: String? = null,
    @c_2("Spending") val spending: Boolean? = null
)
