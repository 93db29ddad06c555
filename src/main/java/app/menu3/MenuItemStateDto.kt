package app.menu3

import qa.c_2

/**
 * count is nullable, so readers must handle it being absent.
 */
data class MenuItemStateDto(
    @c_2("type")
    val type: String,
    @c_2("count")
    val count: Int?
)
