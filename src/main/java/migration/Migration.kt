package migration

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import r2.a_2
import tv.o_2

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

        // Connections of type a_2 go to the SupportSQLiteDatabase overload with the result of b(),
        // which throws o_2 unless that overload is also overridden.
        if (connection is a_2) {
            migrate(connection.b())
        } else {
            // Any other connection type fails here unless this method is overridden.
            throw o_2(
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
        throw o_2(
            "Migration functionality with a SupportSQLiteDatabase (without a provided " +
                    "SQLiteDriver) requires overriding the migrate(SupportSQLiteDatabase) function."
        )
    }
}
