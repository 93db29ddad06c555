/*
 * Holds a prefsName equal to BiometricPreferenceKeys.prefsName; both fields are reassignable.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricPreferences {

    public static String prefsName = "com.priravik.priravik.feature.biometrics.v";
}
