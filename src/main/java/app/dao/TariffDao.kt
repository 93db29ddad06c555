/*
 * Declares suspending read-all, bulk insert and delete-all operations on tariff rows.
 */
package app.dao

import app.room.entity.TariffRoomEntity

interface TariffDao {

    suspend fun getAll(): List<TariffRoomEntity>

    suspend fun insertAll(items: List<TariffRoomEntity>): List<Long>

    suspend fun deleteAll(): Int
}
