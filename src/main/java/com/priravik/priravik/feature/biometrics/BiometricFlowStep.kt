/*
 * Declares seven flow steps, NONE first, as plain constants with no fields or behavior.
 */
package com.priravik.priravik.feature.biometrics

enum class BiometricFlowStep{NONE, CREATE, CREATE_REPEAT, MODIFY, MODIFY_REPEAT, CHECK, CHECK_WITH_BIOMETRICS}
