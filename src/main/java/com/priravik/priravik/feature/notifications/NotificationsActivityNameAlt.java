/*
 * Exposes one mutable public static string with the same value as NotificationsActivityName's.
 */
package com.priravik.priravik.feature.notifications;

public final class NotificationsActivityNameAlt {

    public static String activityClassName = "com.priravik.priravik.feature.notifications.m";
}
