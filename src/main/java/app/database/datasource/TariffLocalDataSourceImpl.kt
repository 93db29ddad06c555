/*
 * Implements ItemDao over TariffDao, converting tariff rows to and from domain entities with
 * TariffMapper and holding no state.
 */
package app.database.datasource

import app.dao.TariffDao
import app.database.mapper.TariffMapper
import app.entity.TariffEntity
import dao.ItemDao

class TariffLocalDataSourceImpl(
    private val tariffDao: TariffDao
) : ItemDao {
    override suspend fun getAll(): List<TariffEntity> {
       // Rows are mapped in the order the DAO returns them; an empty result gives an empty list.
       return tariffDao.getAll().map { TariffMapper.toDomain(it) }
    }

    override suspend fun count(): Int {
        return tariffDao.deleteAll()
    }

    override suspend fun insertAll(items: List<TariffEntity>): List<Long> {
        return tariffDao.insertAll(items.map { TariffMapper.toRoom(it) })
    }
}
