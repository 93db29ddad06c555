package com.priravik.feature.notification.ui;

import app.push2.GetPushMessageByUuidUseCase;
import notifications.NotificationUseCase;
import kotlinx.coroutines.CoroutineScope;

/**
 * Each setter writes a receiver field directly, so those fields must not become private.
 */
public final class DeleteNotificationReceiverFieldInjector {
  public static void setGetPushMessageByUuidUseCase(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver,
      dagger.Lazy<GetPushMessageByUuidUseCase> getPushMessageByUuidUseCase) {
    deleteNotificationBroadcastReceiver.getPushMessageByUuidUseCase = getPushMessageByUuidUseCase;
  }

  public static void setNotificationUseCase(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver,
      dagger.Lazy<NotificationUseCase> notificationUseCase) {
    deleteNotificationBroadcastReceiver.notificationUseCase = notificationUseCase;
  }

  /**
   * The scope is stored as passed, with no copy or null check.
   */
  public static void setScope(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver, n0_2 scope) {
    deleteNotificationBroadcastReceiver.scope = scope;
  }
}
