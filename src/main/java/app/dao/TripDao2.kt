/*
 * Stores and loads trip data for six SQLite tables through the Room connection helpers: trips,
 * joint_trips, trip_details, joint_trip_details, remaining_trip_info and archive_order_date. Each
 * public method hands a block to performSuspending, which supplies a connection. Reads ask for a
 * read-only connection without a transaction, and writes ask for a writable one inside a
 * transaction. Queries prepare a statement, bind parameters by 1-based position, step through the
 * rows and close the statement in a finally block. Inserts go through one private adapter per
 * entity, and each adapter writes its rows with INSERT OR REPLACE. Several method names do not
 * match their SQL, so read the query string before reusing a method.
 */
package app.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import app.room.entity.ArchiveOrderEntity
import app.room.entity.JointTripDetailsEntity
import app.room.entity.JointTripEntity
import app.room.entity.RemainingTripInfoRoomEntity
import app.room.entity.TripDetailsRoomEntity
import app.room.entity.TripRoomEntity
import kotlin.reflect.KClass

/**
 * Every method takes a fresh connection from the injected database for the length of its block, so
 * the class holds no per-call state. The only fields are the insert adapters, each created once
 * and reused for every call.
 */
class TripDao2(private val __db: RoomDatabase) : TripDao {
    /**
     * Adapters only build their SQL and bind values, so a single instance can serve all calls;
     * updateTrip uses the remaining_trip_info adapter declared last.
     */
    private val __insertAdapterOfTripRoomEntity: EntityInsertAdapter<TripRoomEntity> = TripInsertAdapter()

    private val __insertAdapterOfJointTripEntity: EntityInsertAdapter<JointTripEntity> = JointTripInsertAdapter()

    private val __insertAdapterOfTripDetailsRoomEntity: EntityInsertAdapter<TripDetailsRoomEntity> =
        TripDetailsInsertAdapter()

    private val __insertAdapterOfJointTripDetailsEntity: EntityInsertAdapter<JointTripDetailsEntity> =
        JointTripDetailsInsertAdapter()

    private val __insertAdapterOfArchiveOrderEntity: EntityInsertAdapter<ArchiveOrderEntity> =
        ArchiveOrderDateInsertAdapter()

    private val __insertAdapterOfRemainingTripInfoRoomEntity: EntityInsertAdapter<RemainingTripInfoRoomEntity> =
        RemainingTripInfoInsertAdapter()

    /**
     * Nothing is updated in place. The entity goes through INSERT OR REPLACE into
     * remaining_trip_info, so a row that clashes on a key or unique constraint is deleted and the
     * new one inserted. The call runs inside a write transaction.
     */
    override suspend fun updateTrip(entity: RemainingTripInfoRoomEntity) {
        // The flags are (isReadOnly = false, inTransaction = true), which is the pair every
        // writing method here uses. Reading methods pass (true, false).
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfRemainingTripInfoRoomEntity.insert(_connection, entity)
        }
    }

    /**
     * Returns the trips row whose id equals the argument, or null when none matches.
     */
    override suspend fun findTripById(id: String): TripRoomEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM trips WHERE id=? LIMIT 1")
            try {
                _stmt.bindText(1, id)
                // Column positions are looked up by name once, before stepping, and then used for
                // every getter. If the table lacks any listed column, the lookup throws before a
                // row is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfBaseId: Int = getColumnIndexOrThrow(_stmt, "baseId")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                // step() returns false on an empty result, which sends control to the null branch.
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpUid: String = _stmt.getText(_columnIndexOfUid)
                    // SQLite gives integers back as 64-bit values, and toInt keeps only the low 32
                    // bits. For example, a stored 4294967297 would come back as 1.
                    val _tmpBaseId: Int = _stmt.getLong(_columnIndexOfBaseId).toInt()
                    val _tmpIsActive: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    // A nullable column is checked with isNull first, so a SQL NULL becomes a
                    // Kotlin null rather than 0 or an empty string.
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    TripRoomEntity(_tmpId, _tmpUid, _tmpBaseId, _tmpIsActive, _tmpCreateTimestamp, _tmpTripJson)
                } else {
                    null
                }
            } finally {
                // The statement is closed on both the success path and the exception path, so a
                // failing getter does not leak it.
                _stmt.close()
            }
        }
    }

    /**
     * Reads remaining_trip_info by trip_id. The query has no LIMIT, so if several rows match, only
     * the first row stepped is returned, and SQL does not fix which one that is.
     */
    override suspend fun getTripDetails(tripId: Long): RemainingTripInfoRoomEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM remaining_trip_info WHERE trip_id = ?")
            try {
                _stmt.bindLong(1, tripId)
                val _columnIndexOfTripId: Int = getColumnIndexOrThrow(_stmt, "trip_id")
                val _columnIndexOfCycles: Int = getColumnIndexOrThrow(_stmt, "tta_cycles")
                val _columnIndexOfLat: Int = getColumnIndexOrThrow(_stmt, "lat")
                val _columnIndexOfLon: Int = getColumnIndexOrThrow(_stmt, "lon")
                val _columnIndexOfAlt: Int = getColumnIndexOrThrow(_stmt, "alt")
                if (_stmt.step()) {
                    val _tmpTripId: Long = _stmt.getLong(_columnIndexOfTripId)
                    // tta_cycles is stored as a 64-bit integer and narrowed to Int here, matching
                    // the widening done by RemainingTripInfoInsertAdapter.
                    val _tmpCycles: Int = _stmt.getLong(_columnIndexOfCycles).toInt()
                    // The coordinate columns are read without an isNull check. A NULL stored there
                    // would come back as 0.0.
                    val _tmpLat: Double = _stmt.getDouble(_columnIndexOfLat)
                    val _tmpLon: Double = _stmt.getDouble(_columnIndexOfLon)
                    val _tmpAlt: Double = _stmt.getDouble(_columnIndexOfAlt)
                    RemainingTripInfoRoomEntity(_tmpTripId, _tmpCycles, _tmpLat, _tmpLon, _tmpAlt)
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes every archive_order_date row whose base_id matches. It does not touch the trips
     * table, and it returns nothing, so callers cannot tell how many rows went.
     */
    override suspend fun deleteTripsForBase(baseId: Int) {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM archive_order_date WHERE base_id=?")
            try {
                // baseId is widened to Long because SQLite binds integers as 64-bit values.
                _stmt.bindLong(1, baseId.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Despite the Long? result, no counting happens. It returns the timestamp column of the first
     * archive_order_date row for the base.
     */
    override suspend fun countTripsForBase(baseId: Int): Long? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT timestamp FROM archive_order_date WHERE base_id=?")
            try {
                _stmt.bindLong(1, baseId.toLong())
                // Null is returned in two cases: when no row matches, and when the matching row
                // stores NULL in timestamp. Callers cannot tell these two cases apart.
                if (_stmt.step() && !_stmt.isNull(0)) _stmt.getLong(0) else null
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes the trips row with this id and returns how many rows were removed: 0 if the id is
     * unknown, usually 1 otherwise.
     */
    override suspend fun deleteTripById(id: String): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM trips WHERE id=?")
            try {
                _stmt.bindText(1, id)
                _stmt.step()
                // The changed-row count is read on the same connection straight after step().
                // Running another statement in between would change the number it reports.
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Active trips sort first, then newer ones. SQLite treats NULL as the smallest value, so under
     * DESC a null createTimestamp sorts last within its isActive group. For example, rows (1, 5),
     * (0, 9) and (1, NULL) come out as (1, 5), (1, NULL), (0, 9).
     */
    override suspend fun getTripsForBase(baseId: Int): List<TripRoomEntity> {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement =
                _connection.prepare("SELECT * FROM trips WHERE baseId=? ORDER BY isActive DESC, createTimestamp DESC")
            try {
                _stmt.bindLong(1, baseId.toLong())
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfBaseId: Int = getColumnIndexOrThrow(_stmt, "baseId")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                // If no row matches, the loop never runs and the caller gets an empty list, never
                // null.
                val _result: MutableList<TripRoomEntity> = ArrayList()
                while (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpUid: String = _stmt.getText(_columnIndexOfUid)
                    val _tmpBaseId: Int = _stmt.getLong(_columnIndexOfBaseId).toInt()
                    val _tmpIsActive: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    _result.add(TripRoomEntity(_tmpId, _tmpUid, _tmpBaseId, _tmpIsActive, _tmpCreateTimestamp, _tmpTripJson))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Same mapping and ordering as getTripsForBase, but over the whole trips table with no base
     * filter.
     */
    override suspend fun getAllTrips(): List<TripRoomEntity> {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement =
                _connection.prepare("SELECT * FROM trips ORDER BY isActive DESC, createTimestamp DESC")
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfBaseId: Int = getColumnIndexOrThrow(_stmt, "baseId")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                val _result: MutableList<TripRoomEntity> = ArrayList()
                while (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpUid: String = _stmt.getText(_columnIndexOfUid)
                    val _tmpBaseId: Int = _stmt.getLong(_columnIndexOfBaseId).toInt()
                    val _tmpIsActive: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    _result.add(TripRoomEntity(_tmpId, _tmpUid, _tmpBaseId, _tmpIsActive, _tmpCreateTimestamp, _tmpTripJson))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Loads every joint_trips row. With no ORDER BY, the order of the list is whatever SQLite
     * returns and should not be relied on.
     */
    override suspend fun getAllTripEntries(): List<JointTripEntity> {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM joint_trips")
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                val _result: MutableList<JointTripEntity> = ArrayList()
                while (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    _result.add(JointTripEntity(_tmpId, _tmpCreateTimestamp, _tmpTripJson))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts the rows in joint_trips, not in trips.
     */
    override suspend fun countTrips(): Int {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT count(*) FROM joint_trips")
            try {
                // count(*) always yields exactly one row, so the 0 fallback only applies if step()
                // fails to produce it. The count is narrowed to Int.
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * This is a write, not a read. It deletes every row in trips and returns how many were
     * removed, so it runs in a write transaction.
     */
    override suspend fun countAllTrips(): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM trips")
            try {
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts only the trips rows whose baseId column equals the argument.
     */
    override suspend fun countTripsByBase(baseId: Int): Int {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT count(*) FROM trips WHERE baseId=?")
            try {
                _stmt.bindLong(1, baseId.toLong())
                // A base with no trips still gets a single row holding 0 from count(*).
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Inserts or replaces each joint_trips entity within one transaction and returns one row id
     * per entity, in input order. An empty input gives an empty list.
     */
    override suspend fun insertTripEntries(trips: List<JointTripEntity>): List<Long> {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfJointTripEntity.insertAndReturnIdsList(_connection, trips)
        }
    }

    /**
     * Same as insertTripEntries but for the trips table. Rows clashing on a key are replaced, and
     * the returned ids belong to the newly written rows.
     */
    override suspend fun insertTrips(trips: List<TripRoomEntity>): List<Long> {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfTripRoomEntity.insertAndReturnIdsList(_connection, trips)
        }
    }

    /**
     * Returns the joint_trips row with this id, or null when none matches.
     */
    override suspend fun getTripEntry(id: String): JointTripEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM joint_trips WHERE id=? LIMIT 1")
            try {
                _stmt.bindText(1, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    JointTripEntity(_tmpId, _tmpCreateTimestamp, _tmpTripJson)
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * The lookup column is orderId, and the query has no LIMIT. Only the first stepped row is
     * mapped.
     */
    override suspend fun getTripDetailsById(id: String): TripDetailsRoomEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM trip_details WHERE orderId=?")
            try {
                _stmt.bindText(1, id)
                val _columnIndexOfOrderId: Int = getColumnIndexOrThrow(_stmt, "orderId")
                val _columnIndexOfTripDetailsJson: Int = getColumnIndexOrThrow(_stmt, "trip_details_json")
                if (_stmt.step()) {
                    val _tmpOrderId: String = _stmt.getText(_columnIndexOfOrderId)
                    val _tmpTripDetailsJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripDetailsJson)) null else _stmt.getText(_columnIndexOfTripDetailsJson)
                    TripDetailsRoomEntity(_tmpOrderId, _tmpTripDetailsJson)
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Matches on uid instead of id. If several trips share a uid, LIMIT 1 returns one of them, and
     * which one is not fixed.
     */
    override suspend fun getTripByUid(uid: String): TripRoomEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM trips WHERE uid=? LIMIT 1")
            try {
                _stmt.bindText(1, uid)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
                val _columnIndexOfBaseId: Int = getColumnIndexOrThrow(_stmt, "baseId")
                val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
                val _columnIndexOfCreateTimestamp: Int = getColumnIndexOrThrow(_stmt, "createTimestamp")
                val _columnIndexOfTripJson: Int = getColumnIndexOrThrow(_stmt, "trip_json")
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpUid: String = _stmt.getText(_columnIndexOfUid)
                    val _tmpBaseId: Int = _stmt.getLong(_columnIndexOfBaseId).toInt()
                    val _tmpIsActive: Int = _stmt.getLong(_columnIndexOfIsActive).toInt()
                    val _tmpCreateTimestamp: Long? =
                        if (_stmt.isNull(_columnIndexOfCreateTimestamp)) null else _stmt.getLong(_columnIndexOfCreateTimestamp)
                    val _tmpTripJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripJson)) null else _stmt.getText(_columnIndexOfTripJson)
                    TripRoomEntity(_tmpId, _tmpUid, _tmpBaseId, _tmpIsActive, _tmpCreateTimestamp, _tmpTripJson)
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Counts every row in trips. No filter on isActive or any other column is applied.
     */
    override suspend fun countPendingTrips(): Int {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT count(*) FROM trips")
            try {
                if (_stmt.step()) _stmt.getLong(0).toInt() else 0
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * This deletes every row in joint_trips and returns the number removed. It does not count
     * without deleting.
     */
    override suspend fun countSyncedTrips(): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM joint_trips")
            try {
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns 0 when no joint_trips row has this id, so callers can tell a miss from a removal.
     */
    override suspend fun deleteTripEntry(id: String): Int {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM joint_trips WHERE id=?")
            try {
                _stmt.bindText(1, id)
                _stmt.step()
                getTotalChangedRows(_connection)
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Uses a strict less-than on joint_trips.createTimestamp. With olderThan = 1000, a row at 999
     * is deleted, a row at 1000 is kept, and a row with NULL is kept, because NULL < 1000 is not
     * true in SQL.
     */
    override suspend fun deleteTripsOlderThan(olderThan: Long) {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM joint_trips WHERE createTimestamp < ?")
            try {
                _stmt.bindLong(1, olderThan)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads joint_trip_details by id and returns null when none matches. The JSON column may
     * itself be null.
     */
    override suspend fun getTripSummary(id: String): JointTripDetailsEntity? {
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM joint_trip_details WHERE id=? LIMIT 1")
            try {
                _stmt.bindText(1, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfTripDetailsJson: Int = getColumnIndexOrThrow(_stmt, "trip_details_json")
                if (_stmt.step()) {
                    val _tmpId: String = _stmt.getText(_columnIndexOfId)
                    val _tmpTripDetailsJson: String? =
                        if (_stmt.isNull(_columnIndexOfTripDetailsJson)) null else _stmt.getText(_columnIndexOfTripDetailsJson)
                    JointTripDetailsEntity(_tmpId, _tmpTripDetailsJson)
                } else {
                    null
                }
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Empties the archive_order_date table and leaves trips untouched.
     */
    override suspend fun clearTrips() {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM archive_order_date")
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Deletes from trips, not from either details table, using the same strict less-than as
     * deleteTripsOlderThan. Rows with a NULL createTimestamp survive.
     */
    override suspend fun deleteDetailsOlderThan(olderThan: Long) {
        return performSuspending(__db, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM trips WHERE createTimestamp < ?")
            try {
                _stmt.bindLong(1, olderThan)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Writes an archive_order_date row through its adapter and returns no row id.
     */
    override suspend fun insertAccount(entity: ArchiveOrderEntity) {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfArchiveOrderEntity.insert(_connection, entity)
        }
    }

    /**
     * Inserts or replaces into joint_trip_details and returns the SQLite row id of the written
     * row.
     */
    override suspend fun insertDetails(details: JointTripDetailsEntity): Long {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfJointTripDetailsEntity.insertAndReturnId(_connection, details)
        }
    }

    /**
     * Inserts or replaces into trip_details and returns the new row id.
     */
    override suspend fun insertDetailsEntry(details: TripDetailsRoomEntity): Long {
        return performSuspending(__db, false, true) { _connection ->
            __insertAdapterOfTripDetailsRoomEntity.insertAndReturnId(_connection, details)
        }
    }

    /**
     * Writes all six trips columns. The order of the placeholders in createQuery must match the
     * bind positions below, or values land in the wrong columns.
     */
    private class TripInsertAdapter : EntityInsertAdapter<TripRoomEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `trips` (`id`,`uid`,`baseId`,`isActive`,`createTimestamp`,`trip_json`) VALUES (?,?,?,?,?,?)"

        /**
         * bind runs once per entity before each execution of the insert statement.
         */
        protected override fun bind(statement: SQLiteStatement, entity: TripRoomEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.uid)
            // Int fields are widened to Long for binding; the read paths narrow them back with
            // toInt.
            statement.bindLong(3, entity.baseId.toLong())
            statement.bindLong(4, entity.isActive.toLong())
            // Nullable fields are bound as an explicit NULL rather than left unbound, so a reused
            // statement cannot carry over a value from the previous entity.
            val _tmpCreateTimestamp: Long? = entity.createTimestamp
            if (_tmpCreateTimestamp == null) {
                statement.bindNull(5)
            } else {
                statement.bindLong(5, _tmpCreateTimestamp)
            }
            val _tmpTripJson: String? = entity.tripJson
            if (_tmpTripJson == null) {
                statement.bindNull(6)
            } else {
                statement.bindText(6, _tmpTripJson)
            }
        }
    }

    /**
     * Writes the three joint_trips columns. A clash on a key replaces the older row.
     */
    private class JointTripInsertAdapter : EntityInsertAdapter<JointTripEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `joint_trips` (`id`,`createTimestamp`,`trip_json`) VALUES (?,?,?)"

        /**
         * Only id is bound without a null check, so it is the one non-nullable value here.
         */
        protected override fun bind(statement: SQLiteStatement, entity: JointTripEntity) {
            statement.bindText(1, entity.id)
            val _tmpCreateTimestamp: Long? = entity.createTimestamp
            if (_tmpCreateTimestamp == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpCreateTimestamp)
            }
            val _tmpTripJson: String? = entity.tripJson
            if (_tmpTripJson == null) {
                statement.bindNull(3)
            } else {
                statement.bindText(3, _tmpTripJson)
            }
        }
    }

    /**
     * Writes trip_details keyed by orderId. A null JSON field is stored as SQL NULL.
     */
    private class TripDetailsInsertAdapter : EntityInsertAdapter<TripDetailsRoomEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `trip_details` (`orderId`,`trip_details_json`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: TripDetailsRoomEntity) {
            statement.bindText(1, entity.orderId)
            val _tmpTripDetailsJson: String? = entity.tripDetailsJson
            if (_tmpTripDetailsJson == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, _tmpTripDetailsJson)
            }
        }
    }

    /**
     * Same shape as TripDetailsInsertAdapter, but writes joint_trip_details with id as the first
     * column.
     */
    private class JointTripDetailsInsertAdapter : EntityInsertAdapter<JointTripDetailsEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `joint_trip_details` (`id`,`trip_details_json`) VALUES (?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: JointTripDetailsEntity) {
            statement.bindText(1, entity.id)
            val _tmpTripDetailsJson: String? = entity.tripDetailsJson
            if (_tmpTripDetailsJson == null) {
                statement.bindNull(2)
            } else {
                statement.bindText(2, _tmpTripDetailsJson)
            }
        }
    }

    /**
     * Writes base_id and timestamp into archive_order_date. A clash on a key or unique constraint
     * replaces the existing row.
     */
    private class ArchiveOrderDateInsertAdapter : EntityInsertAdapter<ArchiveOrderEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `archive_order_date` (`base_id`,`timestamp`) VALUES (?,?)"

        /**
         * The timestamp stored here is what countTripsForBase reads back, and a null is stored as
         * SQL NULL.
         */
        protected override fun bind(statement: SQLiteStatement, entity: ArchiveOrderEntity) {
            statement.bindLong(1, entity.baseId.toLong())
            val _tmpTimestamp: Long? = entity.timestamp
            if (_tmpTimestamp == null) {
                statement.bindNull(2)
            } else {
                statement.bindLong(2, _tmpTimestamp)
            }
        }
    }

    /**
     * Writes all five remaining_trip_info columns. The coordinates are bound as doubles and have
     * no null handling.
     */
    private class RemainingTripInfoInsertAdapter : EntityInsertAdapter<RemainingTripInfoRoomEntity>() {
        protected override fun createQuery(): String =
            "INSERT OR REPLACE INTO `remaining_trip_info` (`trip_id`,`tta_cycles`,`lat`,`lon`,`alt`) VALUES (?,?,?,?,?)"

        protected override fun bind(statement: SQLiteStatement, entity: RemainingTripInfoRoomEntity) {
            statement.bindLong(1, entity.tripId)
            // cycles is widened to Long here and narrowed back with toInt in getTripDetails.
            statement.bindLong(2, entity.cycles.toLong())
            statement.bindDouble(3, entity.lat)
            statement.bindDouble(4, entity.lon)
            statement.bindDouble(5, entity.alt)
        }
    }

    companion object {
        // This DAO needs no type converters.
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
