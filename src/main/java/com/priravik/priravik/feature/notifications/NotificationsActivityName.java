/*
 * Exposes one mutable public static string holding a package-qualified name.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsActivityName {
    public static String activityClassName = "com.priravik.priravik.feature.notifications.m";
}
