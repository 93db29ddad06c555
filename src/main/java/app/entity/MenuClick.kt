package app.entity

/** A click on a menu item of the given type, in a city, at a time. */
data class MenuClick(
    val type: String,
    val timestamp: Long,
    val cityId: Int,
)
