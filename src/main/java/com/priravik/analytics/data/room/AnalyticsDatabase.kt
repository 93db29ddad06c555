/*
 * Room database base class that exposes one DAO, for analytics events.
 */
package com.priravik.analytics.data.room

import analytics.db.AnalyticsEventDao
import androidx.room.RoomDatabase

abstract class AnalyticsDatabase : RoomDatabase() {

    abstract fun analyticsDao(): AnalyticsEventDao
}
