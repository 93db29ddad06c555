/*
 * Abstract Room database that declares ten DAO accessors on one database. Each accessor returns
 * the type written in its signature, and that type is not always the one its name points to. For
 * example, vehicleDao returns PushMessageStore, so callers should choose an accessor by its return
 * type.
 */
package com.priravik.core.database.room

import app.dao.ExpiringEventDao
import app.dao.CityDao
import app.dao.FavoriteDao
import app.dao.IdentityDao
import app.dao.Pipeline
import app.dao.PushMessageDao
import app.dao.PushMessageStore
import app.dao.SessionDao
import app.dao.TariffDao
import app.dao.TripDao
import androidx.room.RoomDatabase

abstract class AppDatabase : RoomDatabase() {
    abstract fun accountDao(): FavoriteDao
    abstract fun companyDao(): IdentityDao
    abstract fun vehicleDao(): PushMessageStore
    abstract fun tariffDao(): PushMessageDao
    abstract fun driverDao(): CityDao
    abstract fun orderDao(): SessionDao
    abstract fun paymentDao(): Pipeline
    abstract fun routeDao(): TariffDao
    abstract fun settingsDao(): TripDao
    abstract fun cacheDao(): ExpiringEventDao
}
