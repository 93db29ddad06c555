/*
 * The contract that HiltNotificationsActivity casts its component to in order to inject a
 * NotificationsActivity.
 */
package com.priravik.priravik.feature.notifications;

public interface NotificationsInjector {
    void inject(NotificationsActivity activity);
}
