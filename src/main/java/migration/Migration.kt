package migration

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.driver.SupportSQLiteConnection

abstract class Migration(
    @JvmField val startVersion: Int,
    @JvmField val endVersion: Int
) {
    /**
     * Migrates using a SQLiteConnection.
     *
     * A connection that wraps a SupportSQLiteDatabase is passed on to
     * `migrate(SupportSQLiteDatabase)`; any other connection requires
     * overriding this method.
     *
     * @param connection The SQLiteConnection instance.
     */
    open fun migrate(connection: SQLiteConnection) {

        // A SupportSQLiteConnection goes to the SupportSQLiteDatabase overload with its db,
        // which throws NotImplementedError unless that overload is also overridden.
        if (connection is SupportSQLiteConnection) {
            migrate(connection.db)
        } else {
            // Any other connection type fails here unless this method is overridden.
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding " +
                        "the migrate(SQLiteConnection) function."
            )
        }
    }
    
    /**
     * Migrates using a SupportSQLiteDatabase. Throws unless overridden.
     *
     * @param db The SupportSQLiteDatabase instance.
     */
    open fun migrate(db: SupportSQLiteDatabase) {
        throw NotImplementedError(
            "Migration functionality with a SupportSQLiteDatabase (without a provided " +
                    "SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function."
        )
    }
}
