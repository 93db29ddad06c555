package app.room.entity

/** A row of `menu_clicks`: one click on a menu item in a city. */
data class MenuClickItemEntity(
    val timestamp: Long,
    val type: String,
    val cityId: Int,
)
