/*
 * isEnabled() returns true unconditionally, with no device or setting check.
 */
package com.priravik.priravik.feature.biometrics;

public final class BiometricSupport {
    public static boolean isEnabled() {
        return true;
    }
}
