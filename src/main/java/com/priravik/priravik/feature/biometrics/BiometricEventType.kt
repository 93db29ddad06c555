/*
 * Declares six biometric event kinds as plain constants, with no fields or behavior attached.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricEventType{CREATED, MODIFIED, CHECKED, SKIPPED, CLEARED, ENROLL_SKIPPED}
