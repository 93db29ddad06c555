package com.priravik.analytics.data.room

import analytics.db.AnalyticsEventDao
import g2.u_2

/**
 * Abstract; the concrete subclass supplies the DAO returned by analyticsDao.
 */
abstract class AnalyticsDatabase : u_2() {

    abstract fun analyticsDao(): AnalyticsEventDao
}
