/*
 * Clears expired notifications at startup by passing the current wall-clock time in milliseconds
 * to ClearExpiredNotificationsUseCase. The scope and the use case come from the Hilt graph through
 * an entry point. The call runs in a coroutine on Dispatchers.Default, so create returns at once.
 */
package com.priravik.feature.notification.initializer

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notifications.ClearExpiredNotificationsUseCase

class NotificationCleanerInitializer : Initializer<Unit> {

    interface CleanerInitializerDependencies {
        fun getScope(): CoroutineScope
        fun getCleaner(): ClearExpiredNotificationsUseCase
    }

    override fun create(context: Context) = startCleanup(context)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun startCleanup(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(context, CleanerInitializerDependencies::class.java)
        entryPoint.getScope().launch(Dispatchers.Default) {
            // The time is read inside the coroutine, so it reflects when the job runs, not when
            // create was called.
            entryPoint.getCleaner().invoke(System.currentTimeMillis())
        }
    }
}
