/*
 * A hand-built Room database whose open delegate creates or drops the single events table. Schema
 * validation always passes, and the invalidation tracker watches only "events", so observers hear
 * only of changes to that table. Every analyticsDao call returns the same DAO, built over this
 * database.
 */
package com.priravik.analytics.data.room

import analytics.db.AnalyticsEventDao
import analytics.db.AnalyticsEventDao2
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * The events database: one `events` table, read and written by [AnalyticsEventDao2].
 */
class AnalyticsDatabaseImpl : AnalyticsDatabase() {

    /**
     * Lazy, so there is one AnalyticsEventDao2 per database instance, made on first use.
     */
    private val dao by lazy { AnalyticsEventDao2(this) }

    override fun analyticsDao(): AnalyticsEventDao = dao

    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        object : RoomOpenDelegate(VERSION, IDENTITY_HASH, IDENTITY_HASH) {
            override fun createAllTables(connection: SQLiteConnection) {
                // id is filled by AUTOINCREMENT; every other column may hold NULL.
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`timestamp` INTEGER, `sessionId` TEXT, `pseudoSessionId` TEXT, `idLogin` INTEGER, " +
                        "`idBase` INTEGER, `locale` TEXT, `offset` INTEGER, `name` TEXT, `jsonParams` TEXT, " +
                        "`geoData` TEXT, `geoWifi` TEXT, `geoMobileCell` TEXT, `status` INTEGER, `screenName` TEXT)",
                )
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `events`")
            }

            override fun onCreate(connection: SQLiteConnection) = Unit

            override fun onOpen(connection: SQLiteConnection) {
                // Sets up change tracking on each opened connection; the tracker from
                // createInvalidationTracker relies on it.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) = Unit

            override fun onPostMigrate(connection: SQLiteConnection) = Unit

            // Accepts whatever table is on disk without comparing its columns.
            override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
        }

    override fun createInvalidationTracker() = InvalidationTracker(this, "events")

    override fun clearAllTables() {
        // Empties only the events table; false is passed because no foreign keys are involved.
        performClear(false, "events")
    }

    private companion object {
        const val VERSION = 1
        /**
         * Used as both the identity and the legacy hash. Room records it with the database and
         * compares it on open.
         */
        const val IDENTITY_HASH = "priravik-analytics-events-1"
    }
}
