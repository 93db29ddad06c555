package com.priravik.priravik.feature.edittrip;

public final class EditTripEnabledFlag {
    /**
     * Always true, so callers never see the edit-trip feature as disabled.
     */
    public static boolean isEnabled() {
        return true;
    }
}
