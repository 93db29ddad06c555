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

/**
 * The database module behind the DAO factories: builds [AppDatabase] with the app's migrations and
 * hands out each DAO by its type.
 */
object DatabaseDaos {
    const val DATABASE_NAME = "app_database"

    fun appDatabase(migrations: Set<Migration>, context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, DATABASE_NAME)
            .addMigrations(*migrations.toTypedArray())
            .build()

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
