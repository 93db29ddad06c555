/*
 * Opens the app's Room database and hands out its DAOs. migrations(context) builds the set of
 * migration steps, appDatabase takes that set with a Context to build AppDatabase, and each DAO
 * function takes the built AppDatabase and returns one of its accessors under the wanted DAO type.
 * The calls therefore run in that order: migrations first, then appDatabase, then any DAO
 * function.
 */
package app.di.providers

import android.content.Context
import androidx.room.Room
import androidx.room.migration.Migration
import app.dao.CityDao
import app.dao.ExpiringEventDao
import app.dao.FavoriteDao
import app.dao.IdentityDao
import app.dao.Pipeline
import app.dao.PushMessageDao
import app.dao.PushMessageStore
import app.dao.SessionDao
import app.dao.TariffDao
import app.dao.TripDao
import com.priravik.core.database.room.AppDatabase
import migrations.Migration1
import migrations.Migration2
import migrations.Migration3
import migrations.Migration4
import migrations.Migration5
import migrations.Migration6
import migrations.Migration7
import migrations.Migration8
import migrations.Migration9
import migrations.Migration10
import migrations.Migration11
import migrations.Migration12
import migrations.Migration13
import migrations.Migration14
import migrations.Migration15
import migrations.Migration16
import migrations.Migration17
import migrations.Migration18
import migrations.Migration19
import migrations.Migration20
import migrations.Migration21

/**
 * The database module behind the DAO factories: builds [AppDatabase] with the app's migrations and
 * hands out each DAO by its type.
 */
object DatabaseDaos {
    /**
     * Room opens the database file by this name, so changing it makes Room start a new, empty
     * database instead of migrating the stored one.
     */
    const val DATABASE_NAME = "app_database"

    /**
     * Room runs the migrations when the database is first opened, not in build(). No destructive
     * fallback is set, so Room fails that open if no chain of these migrations leads from the
     * stored version to the current one.
     */
    fun appDatabase(migrations: Set<Migration>, context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            .addMigrations(*migrations.toTypedArray())
            .build()

    /** The steps from each older schema version (3 to 23) to the next, up to the current one. */
    fun migrations(context: Context): Set<Migration> = setOf(
        Migration1(), Migration2(), Migration3(), Migration4(context), Migration5(), Migration6(),
        Migration7(context), Migration8(), Migration9(), Migration10(), Migration11(), Migration12(),
        Migration13(), Migration14(), Migration15(), Migration16(), Migration17(), Migration18(),
        Migration19(), Migration20(), Migration21(),
    )

    /**
     * Each DAO type here comes from whichever AppDatabase accessor returns it, as with FavoriteDao
     * from accountDao(), so go by the return types and not the accessor names.
     */
    fun favoriteDao(database: AppDatabase): FavoriteDao = database.accountDao()

    fun identityDao(database: AppDatabase): IdentityDao = database.companyDao()

    fun pushMessageStore(database: AppDatabase): PushMessageStore = database.vehicleDao()

    fun pushMessageDao(database: AppDatabase): PushMessageDao = database.tariffDao()

    fun cityDao(database: AppDatabase): CityDao = database.driverDao()

    fun sessionDao(database: AppDatabase): SessionDao = database.orderDao()

    fun pipeline(database: AppDatabase): Pipeline = database.paymentDao()

    fun tariffDao(database: AppDatabase): TariffDao = database.routeDao()

    fun tripDao(database: AppDatabase): TripDao = database.settingsDao()

    fun expiringEventDao(database: AppDatabase): ExpiringEventDao = database.cacheDao()
}
