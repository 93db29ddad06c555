/*
 * Starts logging as an App Startup initializer that has no dependencies. initLogging gets an app
 * coroutine scope and a settings reader from a Hilt entry point, then sets logging up
 * asynchronously in that scope. It reads one debug option. When the option is on, it plants a
 * Timber debug tree and sends java.util.logging output to Android's log at FINER. In every case it
 * first removes all handlers from the root logger.
 */
package com.priravik.core.logger.initializer

import android.content.Context
import androidx.startup.Initializer
import dagger.hilt.android.EntryPointAccessors
import debugconfig.DebugOption
import debugconfig.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging3.AndroidLogHandler
import timber.log.Timber
import java.util.logging.Level

class LoggerInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        initLogging(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    fun initLogging(context: Context) {
        val component = EntryPointAccessors.fromApplication(context, LoggerComponent::class.java)
        val appScope = component.appScope

        appScope.launch {
            // A null or missing option counts as off, because of the comparison with true.
            val isDebug = component.loggerSettings.readOption(DebugOption.DebugManagerAvailableOption) == true
            if (isDebug)
                Timber.plant(Timber.DebugTree())

            // The empty name selects the root logger, so these handler changes apply to every
            // java.util.logging logger that passes records up to the root.
            val logger = java.util.logging.LogManager.getLogManager().getLogger("")
            val handlers = logger.handlers
            // getHandlers returns an array copy, so removing handlers while looping over it is
            // fine.
            for (handler in handlers) {
                logger.removeHandler(handler)
            }

            if (isDebug) {
                logger.addHandler(AndroidLogHandler())
                logger.level = Level.FINER
            }
        }
    }

    /**
     * These members are read through EntryPointAccessors, so the class needs no constructor
     * injection.
     */
    interface LoggerComponent {
        val appScope: CoroutineScope
        val loggerSettings: EventLogger
    }
}
