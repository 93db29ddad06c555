/*
 * Waits 15 seconds, then calls onHelloTimeout on the splash screen.
 */
package com.priravik.priravik.feature.splash

import kotlinx.coroutines.delay

internal suspend fun SplashScreen.askHello() {
    delay(15_000)
    onHelloTimeout()
}
