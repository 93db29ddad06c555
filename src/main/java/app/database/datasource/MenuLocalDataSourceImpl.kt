/*
 * Adapts the storage-layer CityDao, imported as RoomCityDao, to the dao.CityDao interface,
 * converting between MenuClick values and stored rows with MenuClickMapper.
 */
package app.database.datasource

import app.dao.CityDao as RoomCityDao
import app.entity.MenuClick
import app.mapper.MenuClickMapper
import dao.CityDao

class MenuLocalDataSourceImpl(
    private val menuDao: RoomCityDao,
) : CityDao {

    /**
     * Each row is mapped through MenuClickMapper.
     */
    override suspend fun findByCityId(cityId: Int): List<MenuClick> =
        menuDao.findByCityId(cityId).map { MenuClickMapper.toModel(it) }

    /**
     * The item is converted to an entity first, and the DAO's Long result is returned unchanged.
     */
    override suspend fun insert(item: MenuClick): Long =
        menuDao.insert(MenuClickMapper.toEntity(item))

    override suspend fun count(): Int =
        menuDao.deleteAll()
}
