/*
 * Static setter that stores the given PushEvents straight into the activity's
 * notificationAnalytics field, with no null check.
 */
package com.priravik.priravik.feature.notifications;

import app.analytics.PushEvents;

public final class NotificationsDependencyInjector {
    public static void setNotificationsDependency(NotificationsActivity activity, PushEvents pushEvents) {
        activity.notificationAnalytics = pushEvents;
    }
}
