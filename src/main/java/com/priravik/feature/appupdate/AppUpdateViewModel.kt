/*
 * Builds the update screen's state once, at construction, from the launching Intent and exposes it
 * read-only as state; nothing in this class changes it afterwards. The mode read through
 * AppUpdateIntents picks both the title and whether the screen may be skipped.
 */
package com.priravik.feature.appupdate

import android.content.Intent
import androidx.lifecycle.ViewModel
import buildconfig.BuildConfiguration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import resources.StringRes
import app.strings.StringManager

class AppUpdateViewModel(
    private val buildConfiguration: BuildConfiguration,
    private val stringManager: StringManager,
    private val intent: Intent
) : ViewModel() {

    private val mutableState = MutableStateFlow(buildState(intent))
    val state = mutableState.asStateFlow()

    private fun buildState(intent: Intent): AppUpdateStateUI {
        val mode = AppUpdateIntents.getMode(intent)
        val title = when (mode) {
            AppUpdateIntents.UpdateMode.SOFT -> stringManager.getString(StringRes.softUpdateTitle)
            AppUpdateIntents.UpdateMode.HARD -> stringManager.getString(StringRes.hardUpdateTitle)
            else -> ""
        }
        // Every mode except HARD allows skipping, including any mode that gets an empty title
        // above.
        val canSkip = mode != AppUpdateIntents.UpdateMode.HARD
        // A missing market URL becomes an empty string rather than null.
        val updateUrl = AppUpdateIntents.getMarketUrl(intent).orEmpty()
        return AppUpdateStateUI(
            title = title,
            canSkip = canSkip,
            updateUrl = updateUrl,
            applicationId = buildConfiguration.packageName
        )
    }
}
