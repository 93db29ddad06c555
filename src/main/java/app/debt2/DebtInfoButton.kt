package app.debt2

/**
 * Describes one button by name, positive flag, link, code and follow-up message text.
 */
data class DebtInfoButton(val name: String, val isPositive: Boolean, val link: String, val code: String, val messageAfterButton: String)
