/*
 * isEnabled has no condition and returns true on every call.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsFlags {
    public static boolean isEnabled() {
        return true;
    }
}
