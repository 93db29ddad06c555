package com.priravik.priravik.feature.edittrip;

public final class EditTripEnabledFlagTwo {
    /**
     * Always true, and it is independent of EditTripEnabledFlag.
     */
    public static boolean isEnabled() {
        return true;
    }
}
