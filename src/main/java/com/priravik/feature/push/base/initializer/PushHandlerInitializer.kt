/*
 * Creates the push handlers at app startup through AndroidX App Startup. It gets the scope and
 * both handlers from a Hilt entry point and reads the two handler properties in a coroutine on the
 * main dispatcher.
 */
package com.priravik.feature.push.base.initializer

import android.content.Context
import app.push3.PushDialogHandler
import app.push3.PushHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.startup.Initializer
import dagger.hilt.android.EntryPointAccessors

class PushHandlerInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(
            context,
            PushHandlerEntryPoint::class.java
        )
        // Touching the handlers creates them
        entryPoint.scope.launch(Dispatchers.Main) {
            entryPoint.pushHandlerService
            entryPoint.pushHandlerStore
        }
    }

    /**
     * An empty list means this initializer waits on no other initializer.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    interface PushHandlerEntryPoint {
        val scope: CoroutineScope
        val pushHandlerService: PushHandler
        val pushHandlerStore: PushDialogHandler
    }
}
