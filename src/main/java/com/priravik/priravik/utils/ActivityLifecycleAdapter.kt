/*
 * Implements every Application.ActivityLifecycleCallbacks method with no behavior of its own, so a
 * subclass overrides only the events it needs. The plain callbacks have empty bodies because the
 * interface requires them. The Pre and Post variants only forward to the interface's default
 * methods. Nothing is stored, so one registered instance can serve all of an application's
 * activities.
 */
package com.priravik.priravik.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ActivityLifecycleAdapter : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    /**
     * The platform calls the Pre and Post callbacks only from API 29 on. Forwarding to super keeps
     * their default behavior.
     */
    override fun onActivityPostCreated(
        activity: Activity,
        bundle: Bundle?,
    ) {
        super.onActivityPostCreated(activity, bundle)
    }

    override fun onActivityPostDestroyed(activity: Activity) {
        super.onActivityPostDestroyed(activity)
    }

    override fun onActivityPostPaused(activity: Activity) {
        super.onActivityPostPaused(activity)
    }

    override fun onActivityPostResumed(activity: Activity) {
        super.onActivityPostResumed(activity)
    }

    override fun onActivityPostSaveInstanceState(
        activity: Activity,
        bundle: Bundle,
    ) {
        super.onActivityPostSaveInstanceState(activity, bundle)
    }

    override fun onActivityPostStarted(activity: Activity) {
        super.onActivityPostStarted(activity)
    }

    override fun onActivityPostStopped(activity: Activity) {
        super.onActivityPostStopped(activity)
    }

    override fun onActivityPreCreated(
        activity: Activity,
        bundle: Bundle?,
    ) {
        super.onActivityPreCreated(activity, bundle)
    }

    override fun onActivityPreDestroyed(activity: Activity) {
        super.onActivityPreDestroyed(activity)
    }

    override fun onActivityPrePaused(activity: Activity) {
        super.onActivityPrePaused(activity)
    }

    override fun onActivityPreResumed(activity: Activity) {
        super.onActivityPreResumed(activity)
    }

    override fun onActivityPreSaveInstanceState(
        activity: Activity,
        bundle: Bundle,
    ) {
        super.onActivityPreSaveInstanceState(activity, bundle)
    }

    override fun onActivityPreStarted(activity: Activity) {
        super.onActivityPreStarted(activity)
    }

    override fun onActivityPreStopped(activity: Activity) {
        super.onActivityPreStopped(activity)
    }

    override fun onActivityResumed(activity: Activity) {}

    /**
     * outState is the activity's outgoing state, and leaving it untouched adds nothing to it.
     */
    override fun onActivitySaveInstanceState(
        activity: Activity,
        outState: Bundle,
    ) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}
}
