package model

/** How the account is topped up: the hint for the sum, the account's currency and the text shown with it. */
data class ReplenishResponse(
    val hint: String,
    val currency: String,
    val text: String,
)
