package app.mapper

import app.entity.MenuClick
import app.room.entity.MenuClickItemEntity

/** Maps a stored menu click row to the data-layer model and back. */
object MenuClickMapper {
    fun toModel(entity: MenuClickItemEntity): MenuClick =
        MenuClick(type = entity.type, timestamp = entity.timestamp, cityId = entity.cityId)

    fun toEntity(model: MenuClick): MenuClickItemEntity =
        MenuClickItemEntity(timestamp = model.timestamp, type = model.type, cityId = model.cityId)
}
