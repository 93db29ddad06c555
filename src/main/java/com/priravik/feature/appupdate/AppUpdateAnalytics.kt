/*
 * Builds analytics events for the update offer. trackOpen reads the update mode from the intent
 * and stores it. Every event then carries that mode as "soft", "hard" or "", plus the build's
 * version and package name. Skip and update events add a "type" entry.
 */
package com.priravik.feature.appupdate

import analytics2.AnalyticsEvent2
import analytics2.EventHandler
import android.content.Intent
import buildconfig.BuildConfiguration
import javax.inject.Inject

class AppUpdateAnalytics @Inject constructor(private val analytics: EventHandler,
                                             private val buildConfiguration: BuildConfiguration) {

    /**
     * Null until trackOpen runs, and also null when the intent has no valid mode, which gives
     * updateType "".
     */
    private var updateMode: AppUpdateIntents.UpdateMode? = null

    private fun buildEventParams(): MutableMap<String, String> {
        // A fresh map on every call, so the "type" entry added for skip or update never leaks into
        // another event.
        return mutableMapOf<String, String>().apply {
            val updateType = when(updateMode) {
                AppUpdateIntents.UpdateMode.SOFT -> "soft"
                AppUpdateIntents.UpdateMode.HARD -> "hard"
                else -> ""
            }
            this["updateType"] = updateType
            this["currentVersion"] = buildConfiguration.version
            this["namePackage"] = buildConfiguration.packageName
        }
    }

    fun trackOpen(intent: Intent) {
        updateMode = AppUpdateIntents.getMode(intent)
        analytics.onEvent(AnalyticsEvent2("pUpdateAppOfferOpen",
            buildEventParams()))
    }

    fun trackSkip() {
        analytics.onEvent(AnalyticsEvent2("bUpdateAppOffer",
            buildEventParams().apply {
                this["type"] = "skip"
            }))
    }

    fun trackUpdate() {
        analytics.onEvent(AnalyticsEvent2("bUpdateAppOffer",
            buildEventParams().apply {
                this["type"] = "update"
            }))
    }
}
