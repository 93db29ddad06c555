package app.database.mapper

import app.entity.TariffEntity
import app.room.entity.TariffRoomEntity

/** Maps a stored tariff row to the data-layer entity and back. */
object TariffMapper {
    fun toDomain(entity: TariffRoomEntity): TariffEntity =
        TariffEntity(code = entity.code, tariffJson = entity.tariffJson)

    fun toRoom(entity: TariffEntity): TariffRoomEntity =
        TariffRoomEntity(code = entity.code, tariffJson = entity.tariffJson)
}
