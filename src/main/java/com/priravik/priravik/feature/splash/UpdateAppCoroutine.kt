/*
 * Continues with stored user data if a user exists, otherwise shows login.
 */
package com.priravik.priravik.feature.splash

internal suspend fun SplashScreen.updateApp() {
    val currentUser = userRepository.getUser()
    if (currentUser != null) {
        handleLoginData(currentUser)
    } else {
        showLoginScreen()
    }
}
