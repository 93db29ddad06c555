/*
 * Immutable state for the update screen, filled by AppUpdateViewModel from the launching intent.
 */
package com.priravik.feature.appupdate

data class AppUpdateStateUI(
    val title: String,
    val canSkip: Boolean,
    val updateUrl: String,
    val applicationId: String
)
