/*
 * A second switch that likewise answers true on every isEnabled call.
 */
package com.priravik.priravik.feature.cpf;

public final class CpfEnabledFlagTwo {
    public static boolean isEnabled() {
        return true;
    }
}
