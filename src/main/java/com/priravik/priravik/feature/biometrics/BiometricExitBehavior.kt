/*
 * Lists three ways a biometric screen can react on exit: stay, reset input, or navigate back.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricExitBehavior {

    STAY_ON_SCREEN,
    RESET_INPUT,
    DEFAULT_NAVIGATE_BACK,
}
