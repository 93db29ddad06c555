/*
 * Builds an AppUpdateViewModel for a given launch Intent, whose contents become that screen's
 * state.
 */
package com.priravik.feature.appupdate

import android.content.Intent

interface AppUpdateViewModelFactory {
    fun create(intent: Intent): AppUpdateViewModel
}
