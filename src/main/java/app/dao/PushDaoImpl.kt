/*
 * Stores and queries menu click records in the menu_clicks table through Room's suspending
 * connection API, implementing CityDao. Writes run in transactions through performSuspending, and
 * reads run read-only without one. A shared MenuClickInsertAdapter binds timestamp, type and
 * city_id for inserts, and findByCityId reads the same three columns back by name into
 * MenuClickItemEntity.
 */
package app.dao

import app.room.entity.MenuClickItemEntity
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Room dao на корутинах (typed queries for `menu_clicks`)
 */
class PushDaoImpl(
    private val database: RoomDatabase,
) : CityDao {

    private val insertionAdapter = MenuClickInsertAdapter()

    /**
     * Returns the row id reported for this single insert.
     */
    override suspend fun insert(item: MenuClickItemEntity): Long =
        performSuspending(database, isReadOnly = false, inTransaction = true) { connection ->
            insertionAdapter.insertAndReturnId(connection, item)
        }

    override suspend fun findByCityId(cityId: Int): List<MenuClickItemEntity> =
        performSuspending(database, isReadOnly = true, inTransaction = false) { connection ->
            val cursorIndex = connection.prepare("SELECT * FROM menu_clicks WHERE city_id =?")
            try {
                // The Int id is widened to Long for binding. For cityId 7 the query matches rows
                // whose city_id is 7, and no match yields an empty list.
                cursorIndex.bindLong(1, cityId.toLong())
                val timestampColumnIndex = getColumnIndexOrThrow(cursorIndex, "timestamp")
                val typeColumnIndex = getColumnIndexOrThrow(cursorIndex, "type")
                val cityIdColumnIndex = getColumnIndexOrThrow(cursorIndex, "city_id")
                buildList {
                    while (cursorIndex.step()) {
                        add(
                            MenuClickItemEntity(
                                timestamp = cursorIndex.getLong(timestampColumnIndex),
                                type = cursorIndex.getText(typeColumnIndex),
                                cityId = cursorIndex.getLong(cityIdColumnIndex).toInt(),
                            ),
                        )
                    }
                }
            } finally {
                cursorIndex.close()
            }
        }

    override suspend fun deleteAll(): Int =
        performSuspending(database, isReadOnly = false, inTransaction = true) { connection ->
            val stmt = connection.prepare("DELETE FROM menu_clicks")
            try {
                stmt.step()
                // Yields the number of rows the DELETE removed, which is 0 when the table was
                // already empty.
                getTotalChangedRows(connection)
            } finally {
                stmt.close()
            }
        }

    /** Bind statement (`MenuClickInsertAdapter.bind(...)`). */
    private class MenuClickInsertAdapter : EntityInsertAdapter<MenuClickItemEntity>() {

        /**
         * A conflicting row is replaced instead of the insert failing.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `menu_clicks` (`timestamp`,`type`,`city_id`) VALUES (?,?,?)"

        /**
         * Parameter positions 1 to 3 must follow the column order listed in createQuery.
         */
        override fun bind(statement: SQLiteStatement, entity: MenuClickItemEntity) {
            statement.bindLong(1, entity.timestamp)
            statement.bindText(2, entity.type)
            statement.bindLong(3, entity.cityId.toLong())
        }
    }

    companion object {
        /**
         * Empty because every column maps to a Long, Int or String with no type converter.
         */
        fun getRequiredConverters(
        ): List<KClass<*>> =
            emptyList()
    }
}
