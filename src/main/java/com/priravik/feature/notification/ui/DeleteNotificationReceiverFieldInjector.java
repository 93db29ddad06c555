/*
 * Static setters write the receiver's dependencies directly into its fields. The two use cases
 * arrive as dagger.Lazy handles, while the CoroutineScope is stored as a plain instance.
 */
package com.priravik.feature.notification.ui;

import app.push2.GetPushMessageByUuidUseCase;
import app.push2.DeletePushMessageByMessageIdUseCase;
import kotlinx.coroutines.CoroutineScope;

public final class DeleteNotificationReceiverFieldInjector {
  /**
   * With a Lazy field, the use case is built only when the receiver first calls get(), and later
   * calls return that same instance.
   */
  public static void setGetPushMessageByUuidUseCase(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver,
      dagger.Lazy<GetPushMessageByUuidUseCase> getPushMessageByUuidUseCase) {
    deleteNotificationBroadcastReceiver.getPushMessageByUuidUseCase = getPushMessageByUuidUseCase;
  }

  public static void setNotificationUseCase(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver,
      dagger.Lazy<DeletePushMessageByMessageIdUseCase> notificationUseCase) {
    deleteNotificationBroadcastReceiver.notificationUseCase = notificationUseCase;
  }

  public static void setScope(
      DeleteNotificationBroadcastReceiver deleteNotificationBroadcastReceiver, CoroutineScope scope) {
    deleteNotificationBroadcastReceiver.scope = scope;
  }
}
