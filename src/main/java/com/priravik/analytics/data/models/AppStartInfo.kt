/*
 * Turns the app's start facts into the DTO sent when a session starts. Device brand, model and OS
 * release are not stored here; they are read from Build each time toDto runs.
 */
package com.priravik.analytics.data.models

import android.os.Build
import com.priravik.analytics.data.models.dto.AppStartInfoDto

/**
 * What the app tells the analytics backend about itself when a session starts.
 */
data class AppStartInfo(
    val applicationId: String,
    val applicationVersion: String,
    val versionCode: Int,
    val locale: String,
    val firstInstallationDate: Long,
    val flavor: String,
    val installType: String,
) {
    /**
     * Numbers become decimal strings, so versionCode 42 becomes "42". flavor goes to
     * trafficSource, installType to installSource and locale to systemLanguage, while mcc and
     * analyticsUrl are always null.
     */
    fun toDto() = AppStartInfoDto(
        packageName = applicationId,
        appVersion = applicationVersion,
        appCodeVersion = versionCode.toString(),
        mobileBrandName = Build.BRAND,
        mobileModelName = Build.MODEL,
        osVersion = Build.VERSION.RELEASE,
        mcc = null,
        firstInstallTimestamp = firstInstallationDate.toString(),
        installSource = installType,
        trafficSource = flavor,
        systemLanguage = locale,
        analyticsUrl = null,
    )
}
