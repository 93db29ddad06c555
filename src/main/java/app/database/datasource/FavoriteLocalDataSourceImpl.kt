/*
 * Adapts FavoriteDao to the MessageDao interface, turning stored rows into Favorite values with
 * FavoriteMapper.toModel and turning Favorite values into rows with toEntity before insertAll.
 */
package app.database.datasource

import app.dao.FavoriteDao
import app.entity.Favorite
import app.mapper.FavoriteMapper
import dao.MessageDao

class FavoriteLocalDataSourceImpl(
    private val favoriteDao: FavoriteDao,
) : MessageDao {

    override suspend fun getAll(): List<Favorite> =
        favoriteDao.getAll().map { FavoriteMapper.toModel(it) }

    override suspend fun insertAll(list: List<Favorite>): List<Long> =
        favoriteDao.insertAll(list.map { FavoriteMapper.toEntity(it) })

    /**
     * A missing row stays null, and the mapper runs only when the DAO finds one.
     */
    override suspend fun findById(id: String): Favorite? =
        favoriteDao.findById(id)?.let { FavoriteMapper.toModel(it) }

    override suspend fun count(): Int =
        favoriteDao.deleteAll()
}
