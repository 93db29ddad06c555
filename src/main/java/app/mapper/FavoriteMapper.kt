package app.mapper

import app.entity.Favorite
import app.room.entity.FavoriteEntity

/** Maps a stored favourite row to the data-layer model and back. */
object FavoriteMapper {
    fun toModel(entity: FavoriteEntity): Favorite =
        Favorite(templateId = entity.id, json = entity.favoriteJson)

    fun toEntity(model: Favorite): FavoriteEntity =
        FavoriteEntity(id = model.templateId, favoriteJson = model.json)
}
