package com.priravik.feature.notification.ui;

/**
 * Implemented by the activity component: injects the notification action screen.
 */
public interface NotificationActionActivityInjector {
  void injectActivity(NotificationActionActivity notificationActionActivity);
}
