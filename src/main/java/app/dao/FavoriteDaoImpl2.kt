/*
 * Reads and writes rows of the tariffs table through Room's suspending connection API,
 * implementing TariffDao. Each public method wraps its work in performSuspending, which supplies a
 * connection. deleteAll and insertAll run as write transactions, while getAll reads outside a
 * transaction. Inserts go through one shared TariffInsertAdapter that maps code and tariff_json
 * onto statement parameters, and getAll maps the same two columns back into TariffRoomEntity.
 */
package app.dao

import app.room.entity.TariffRoomEntity
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

/**
 * Room dao на корутинах (typed queries for `tariffs`)
 */
class FavoriteDaoImpl2(
    private val database: RoomDatabase,
) : TariffDao {

    private val insertionAdapter = TariffInsertAdapter()

    override suspend fun deleteAll(): Int =
        performSuspending(database, isReadOnly = false, inTransaction = true) { connection ->
            val stmt = connection.prepare("DELETE FROM tariffs")
            try {
                stmt.step()
                // Returns the row count the connection reports for the DELETE, so an empty table
                // gives 0.
                getTotalChangedRows(connection)
            } finally {
                stmt.close()
            }
        }

    /**
     * Ids come back one per item in list order, and an empty list inserts nothing and returns an
     * empty list.
     */
    override suspend fun insertAll(items: List<TariffRoomEntity>): List<Long> =
        performSuspending(database, isReadOnly = false, inTransaction = true) { connection ->
            insertionAdapter.insertAndReturnIdsList(connection, items)
        }

    private class TariffInsertAdapter : EntityInsertAdapter<TariffRoomEntity>() {

        /**
         * On a key conflict the existing row is replaced, so inserting a tariff again overwrites
         * it instead of failing.
         */
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `tariffs` (`code`,`tariff_json`) VALUES (?,?)"

        override fun bind(statement: SQLiteStatement, entity: TariffRoomEntity) {
            statement.bindText(1, entity.code)

            val json = entity.tariffJson
            if (json == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, json)
            }
        }
    }

    override suspend fun getAll(): List<TariffRoomEntity> =
        performSuspending(database, isReadOnly = true, inTransaction = false) { connection ->
            val cursorIndex = connection.prepare("SELECT * FROM tariffs")
            try {
                // Columns are looked up by name, so SELECT * works whatever the column order is,
                // and a missing column throws.
                val codeUserIndex = getColumnIndexOrThrow(cursorIndex, "code")
                val taxiDetailsIndex = getColumnIndexOrThrow(cursorIndex, "tariff_json")
                buildList {
                    while (cursorIndex.step()) {
                        add(
                            TariffRoomEntity(
                                code = cursorIndex.getText(codeUserIndex),
                                tariffJson = if (cursorIndex.isNull(taxiDetailsIndex)) null else cursorIndex.getText(
                                    taxiDetailsIndex
                                ),
                            ),
                        )
                    }
                }
            } finally {
                cursorIndex.close()
            }
        }

    companion object {
        fun getRequiredConverters(
        ): List<KClass<*>> =
            emptyList()
    }
}
