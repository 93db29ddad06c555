package app.database.datasource

import app.dao.TariffDao
import app.database.mapper.TariffMapper
import app.entity.Tariff

class TariffLocalDataSourceImpl(
    private val tariffDao: TariffDao
) : app.datasource.TariffLocalDataSource{
    override suspend fun getTariffs(): List<Tariff>? {
       // A null result from the dao stays null rather than becoming an empty list.
       return tariffDao.loadAll()?.map { TariffMapper.toDomain(it) }
    }

    override suspend fun getCount(): Int {
        return tariffDao.deleteAll()
    }

    /**
     * All tariffs are mapped before one batch insert.
     */
    override suspend fun saveTariffs(items: List<Tariff>): List<Long> {
        return tariffDao.insertAll(items.map { TariffMapper.toRoom(it) })
    }
}
