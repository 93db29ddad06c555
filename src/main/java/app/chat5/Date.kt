package app.chat5

/**
 * Keeps Item's defaults, so comparisons always report it as different.
 */
data class Date (
    val date: DateSpec
) : Item
