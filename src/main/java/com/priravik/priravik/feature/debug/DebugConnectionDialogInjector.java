package com.priravik.priravik.feature.debug;

/**
 * Hilt_DebugConnectionDialog casts its fragment component to this type to inject the dialog.
 */
public interface DebugConnectionDialogInjector {
    void injectDialog(DebugConnectionDialog dialog);
}
