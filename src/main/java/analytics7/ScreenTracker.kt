/*
 * Sends a "pScreenOpen" event to the analytics handler each time an activity starts, and also each
 * time a fragment starts inside a FragmentActivity, with the class's simple name as "screen".
 * register adds an activity lifecycle callback to the Application, and nothing is added if the
 * application context is not an Application. On each activity start, that callback attaches one
 * shared fragment callback to the activity's support fragment manager and detaches it on stop.
 * Each call to register adds one more activity callback, so every start is reported once per call.
 */
package analytics7

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import analytics2.AnalyticsEvent2
import analytics2.EventHandler

class ScreenTracker(
    private val context: Context,
    private val analytics: EventHandler
) {

    fun register() {
        // A single instance is shared by all activities, so the unregister on stop removes exactly
        // the callback that the start added.
        val callbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, fragment: Fragment) {
                analytics.onEvent(
                    AnalyticsEvent2(
                        "pScreenOpen",
                        params = mapOf("screen" to fragment::class.java.simpleName, "fragment" to "1")
                    )
                )
            }
        }

        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

                override fun onActivityDestroyed(activity: Activity): Unit = Unit

                override fun onActivityPaused(activity: Activity): Unit = Unit

                override fun onActivityResumed(activity: Activity): Unit = Unit

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle): Unit = Unit

                // Registering with true also tracks nested child fragments, and fragment events
                // carry "fragment" = "1" so they can be told apart from activity events.
                override fun onActivityStarted(activity: Activity) {
                    analytics.onEvent(
                        AnalyticsEvent2(
                            "pScreenOpen",
                            params = mapOf("screen" to activity::class.java.simpleName)
                        )
                    )

                    (activity as? FragmentActivity)
                        ?.supportFragmentManager
                        ?.registerFragmentLifecycleCallbacks(callbacks, true)
                }

                // Detaching on stop keeps the next start from registering the same callback a
                // second time on one manager.
                override fun onActivityStopped(activity: Activity) {
                    (activity as? FragmentActivity)?.supportFragmentManager
                        ?.unregisterFragmentLifecycleCallbacks(callbacks)
                }
            }
        )
    }
}
