/*
 * At app startup via androidx.startup, create looks up a Hilt entry point. It then obtains the
 * LaunchState instance in a coroutine on Dispatchers.Default in the entry point's scope, so
 * creating the instance happens off the calling thread and create returns without waiting.
 */
package com.priravik.feature.applaunch.initializer

import android.content.Context
import androidx.startup.Initializer
import app.launch.LaunchState
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AppLaunchInitializer : Initializer<Unit> {
    interface AppLaunchEntryPoint {
        fun getLaunchHelper(): LaunchState
        fun getScope(): CoroutineScope
    }

    override fun create(context: Context) {
        launchApp(context)
    }

    private fun launchApp(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(context, AppLaunchEntryPoint::class.java)

        entryPoint.getScope().launch(Dispatchers.Default) {
            // The instance is only resolved; its value is not used
            entryPoint.getLaunchHelper()
        }
    }

    /**
     * With no prerequisites, androidx.startup does not order this initializer relative to any
     * other.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }
}
