/*
 * isEnabled returns true unconditionally on every call.
 */
package com.priravik.priravik.feature.options.additional;

public final class AdditionalOptionsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
