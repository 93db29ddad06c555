/*
 * Reports the feature as enabled: isEnabled returns true on every call.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfEnabledFlag {
    public static boolean isEnabled() {
        return true;
    }
}
