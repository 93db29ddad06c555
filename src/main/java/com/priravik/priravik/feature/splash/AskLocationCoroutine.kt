/*
 * After a 10-second wait, reports the real location only if one is available.
 */
package com.priravik.priravik.feature.splash

import kotlinx.coroutines.delay

internal suspend fun SplashScreen.askLocation() {
    delay(10_000)
    if (locationCenter.hasRealLocation(this)) {
        val currentLoc = locationCenter.suspendGetRealLocation()
        onLocationReceived(currentLoc)
    }
}
