/*
 * Registers the screen tracker once at app startup. create gets the tracker and the shared
 * coroutine scope from the Hilt singleton graph through an entry point. It then calls register
 * inside a coroutine on the Default dispatcher and returns without waiting.
 */
package com.priravik.feature.analytics.other.openscreentracker

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dagger.hilt.android.EntryPointAccessors
import analytics7.ScreenTracker

internal class OpenScreenTrackerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        trackOpenScreen(context)
    }

    /**
     * An empty list means App Startup runs this initializer without waiting on any other
     * initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun trackOpenScreen(context: Context) {
        val hiltEntryPoint =
            EntryPointAccessors.fromApplication(context, OpenScreenTrackerDependencies::class.java)
        hiltEntryPoint.scope.launch(Dispatchers.Default) {
            hiltEntryPoint
                .screenTracker
                .register()
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface OpenScreenTrackerDependencies {
        val screenTracker: ScreenTracker
        val scope: CoroutineScope
    }
}
