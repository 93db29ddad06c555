package app.menu3

import qa.c_2

/**
 * Both fields are nullable; itemsStates may be null, not just empty.
 */
data class MenuStateDto(
    @c_2("countAll")
    val countAll: Int?,
    @c_2("itemsStates")
    val itemsStates: List<MenuItemStateDto>?
)
