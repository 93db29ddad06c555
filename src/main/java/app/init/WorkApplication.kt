/*
 * Gives WorkManager one shared configuration (INFO logging, JobScheduler job ids 1000 to 2000) and
 * installs MultiDex and SplitCompat as the base context attaches.
 */
package app.init

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import androidx.work.Configuration
import com.google.android.play.core.splitcompat.SplitCompat

open class WorkApplication : Application(), Configuration.Provider {

    private val configuration: Configuration =
        Configuration.Builder()
            .setMinimumLoggingLevel(android.util.Log.INFO)
            .setJobSchedulerJobIdRange(1000, 2000)
            .build()

    override val workManagerConfiguration: Configuration
        get() = configuration

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Both installs come after super.attachBaseContext, which sets the base context.
        MultiDex.install(this)
        SplitCompat.install(this)
    }
}
