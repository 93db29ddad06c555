/*
 * Records one application-open event when App Startup runs this initializer. create gets the
 * tracker and the shared scope from the Hilt singleton graph through an entry point. It then
 * launches track on the IO dispatcher and returns without waiting for it.
 */
package com.priravik.feature.analytics.other.openapplicationtracker

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import dagger.hilt.android.EntryPointAccessors
import ul.ApplicationOpenTracker

internal class OpenApplicationTrackerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        trackOpenApplication(context)
    }

    /**
     * An empty list means App Startup imposes no ordering on this initializer relative to other
     * initializers.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    fun trackOpenApplication(context: Context) {
        val hiltEntryPoint =
            EntryPointAccessors.fromApplication(context, OpenApplicationTrackerDependencies::class.java)
        hiltEntryPoint.scope.launch(Dispatchers.IO) {
            hiltEntryPoint.eventTracker.track()
        }
    }

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface OpenApplicationTrackerDependencies {
        val eventTracker: ApplicationOpenTracker
        val scope: CoroutineScope
    }
}
