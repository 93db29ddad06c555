package app.room.entity

/** A row of `favorites`: a favourite address kept as JSON under its id. */
data class FavoriteEntity(
    val id: String,
    val favoriteJson: String?,
)
