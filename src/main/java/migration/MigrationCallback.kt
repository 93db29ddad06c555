package migration

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import r2.a_2

interface MigrationCallback {

    /**
     * Called with a SupportSQLiteDatabase. Does nothing by default.
     *
     * @param db The provided SupportSQLiteDatabase.
     */
    open fun onMigrate(db: SupportSQLiteDatabase) {

    }

    /**
     * Called with a SQLiteConnection.
     *
     * The default implementation unwraps a connection that wraps a
     * SupportSQLiteDatabase and calls onMigrate(SupportSQLiteDatabase);
     * any other connection is ignored.
     *
     * @param connection The provided SQLiteConnection.
     */
    open fun onMigrateConnection(connection: SQLiteConnection) {
        // Only a_2 connections reach onMigrate, with the result of b(); for any other connection
        // this default does nothing.
        if (connection is a_2) {
            onMigrate(connection.b())
        }
    }
}
