/*
 * At startup, fetches ScheduledNotificationManager from the Hilt graph through an entry point,
 * inside a coroutine on Dispatchers.Default. No method is called on the instance here, so any
 * effect comes from obtaining it. create returns before the coroutine runs.
 */
package com.priravik.feature.notification.initializer

import android.content.Context
import androidx.startup.Initializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.notification.scheduled.ScheduledNotificationManager
import dagger.hilt.android.EntryPointAccessors

class ScheduledNotificationInitializer : Initializer<Unit> {

    interface ScheduledInitializerDependencies {
        fun getScope(): CoroutineScope
        fun getScheduler(): ScheduledNotificationManager
    }

    override fun create(context: Context) = startScheduling(context)

    /**
     * An empty list means no ordering against the channel or cleaner initializers.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun startScheduling(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(context, ScheduledInitializerDependencies::class.java)
        entryPoint.getScope().launch(Dispatchers.Default) {
            // Only resolves the scheduler from the dependency graph.
            entryPoint.getScheduler()
        }
    }
}
