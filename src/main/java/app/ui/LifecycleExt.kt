/*
 * Lifecycle helpers. runOnLifecycleEvent adds an observer that runs a task on one chosen event,
 * either every time or only the first time. allowBackgroundStart sets the pending-intent
 * background start mode on API levels that have a setter for it.
 */
package app.ui

import android.app.ActivityOptions
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.logging3.logSevereError

fun LifecycleOwner.runOnLifecycleEvent(
    event: Lifecycle.Event,
    once: Boolean = false,
    task: () -> Unit,
) {
    lifecycle.addObserver(
        object : LifecycleEventObserver {
            override fun onStateChanged(
                source: LifecycleOwner,
                e: Lifecycle.Event,
            ) {
                // Other events are ignored. Task failures are logged, and when once is true the
                // observer is removed even after a failure.
                if (event == e) {
                    runCatching(task).onFailure { logSevereError(it) }
                    if (once) {
                        lifecycle.removeObserver(this)
                    }
                }
            }
        }
    )
}

/**
 * API 35 and up use the creator setter, API 34 uses the setter available there, and earlier
 * versions return the options unchanged.
 */
@Suppress("DEPRECATION")
fun ActivityOptions.allowBackgroundStart(): ActivityOptions =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        setPendingIntentCreatorBackgroundActivityStartMode(
            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
        )
    } else {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            setPendingIntentBackgroundActivityStartMode(
                ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED
            )
        } else {
            this
        }
    }
