package app.menu3

import qa.c_2

/**
 * Both fields are non-null, unlike the nullable count fields elsewhere.
 */
data class MenuItemLastClickDto(
    @c_2("type")
    val type: String,
    @c_2("timestamp")
    val timestamp: Long
)
