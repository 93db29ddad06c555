/*
 * At app startup via androidx.startup, create looks up a Hilt entry point from the application
 * context and launches a coroutine on Dispatchers.Default in the entry point's scope that
 * registers the screen event tracker's receiver, so create returns before registration completes.
 */
package com.priravik.feature.analytics.other.screenstatetracker

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.analytics3.ScreenEventTracker

internal class ScreenStateTrackerInitializer : Initializer<Unit> {
    interface ScreenStateTrackerEntryPoint {
        fun getStateTracker(): ScreenEventTracker
        fun getScope(): CoroutineScope
    }

    override fun create(context: Context) {
        trackScreenStates(context)
    }

    private fun trackScreenStates(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(context, ScreenStateTrackerEntryPoint::class.java)

        entryPoint.getScope().launch(Dispatchers.Default) {
            entryPoint.getStateTracker().registerScreenReceiver(context)
        }
    }

    /**
     * An empty list means no other initializer has to run before this one.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
