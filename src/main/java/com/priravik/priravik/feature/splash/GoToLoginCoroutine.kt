/*
 * Waits for default categories, then opens login with the launch intent's deep link and the last
 * stored phone.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.feature.login.LoginActivity

internal suspend fun SplashScreen.goToLoginScreen() {
    userRepository.awaitDefaultCategories()
    LoginActivity.start(
        this,
        LoginActivity.createIntent(this, deferredDeeplink = intent?.data, phone = appSettings.preferencesRepository.getLastPhone(), flagHandleRegistration = true)
    )
}
