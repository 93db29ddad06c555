/*
 * Exposes prefsName as a public static field that any code may reassign.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricPreferenceKeys {

    public static String prefsName = "com.priravik.priravik.feature.biometrics.v";
}
