/*
 * Restarts the app from its launcher entry when the process comes back from saved state. At
 * startup create registers one ActivityRestartCallbacks on the Application, and its AtomicBoolean
 * lets only the first onActivityCreated of the process decide. If that first activity has a
 * non-null savedInstanceState and the config does not disable restart, the task's activities are
 * finished and the launch intent is started as a new, cleared task. Later activity creations
 * change nothing.
 */
package com.priravik.feature.apprestart

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.startup.Initializer
import app.logging3.logSevereError
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.hilt.android.EntryPointAccessors
import java.util.concurrent.atomic.AtomicBoolean
import restart.AppRestartConfig

/**
 *  Перезапускает приложение, если первая активити создаётся из сохранённого состояния
 *  (процесс был восстановлен системой) и перезапуск не отключён
 */
class AppRestartInitializer : Initializer<Any> {

    /**
     * Hilt entry point, read inside the callback rather than at registration.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface AppRestartDeps {
        val restartConfig: AppRestartConfig
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    override fun create(context: Context): Any {
        registerRestartCallbacks(context)
        return Unit
    }

    /**
     * The safe cast gives null for a Context that is not an Application; then nothing is
     * registered and nothing is logged.
     */
    fun registerRestartCallbacks(context: Context) {
        try {
            val application = context as? Application
            if (application != null) {
                application.registerActivityLifecycleCallbacks(ActivityRestartCallbacks(context))
            }
        } catch (e: Throwable) {
            logSevereError(e)
        }
    }

    internal class ActivityRestartCallbacks(private val context: Context) : Application.ActivityLifecycleCallbacks {
        /**
         * Starts true and becomes false on the first onActivityCreated; getAndSet makes the check
         * and the clear one atomic step, so only one call sees true.
         */
        private val restartPending = AtomicBoolean(true)

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            try {
                // The value named restart is true when restart is disabled; it is read on every
                // activity creation, before the flag check, though only the first call uses it.
                val restart = EntryPointAccessors.fromApplication(context, AppRestartDeps::class.java).restartConfig.isRestartDisabled()
                // Example: first activity restored with a bundle and restart allowed, so the flag
                // goes true to false and the app restarts. A first activity created fresh, with a
                // null bundle, also clears the flag, so later restored activities never trigger a
                // restart.
                if (restartPending.getAndSet(false)) {
                    if (!restart && savedInstanceState != null) {
                        // Registration passes the Application itself, so this cast holds on that
                        // path; a failure would be caught and logged below.
                        context as Application
                        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                        if (intent != null) {
                            // Finishes the restored activity and those below it in the task, then
                            // starts the launch intent with NEW_TASK, needed when starting from a
                            // non-activity context, and CLEAR_TOP.
                            ActivityCompat.finishAffinity(activity)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            context.startActivity(intent)
                        }
                    }
                }
            } catch (e: Throwable) {
                logSevereError(e)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }
    }
}
