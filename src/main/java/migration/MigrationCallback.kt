package migration

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.driver.SupportSQLiteConnection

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
        // Only a SupportSQLiteConnection reaches onMigrate, with its db; for any other connection
        // this default does nothing.
        if (connection is SupportSQLiteConnection) {
            onMigrate(connection.db)
        }
    }
}
