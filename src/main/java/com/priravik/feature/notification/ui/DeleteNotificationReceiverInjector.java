package com.priravik.feature.notification.ui;

/**
 * injectOnce casts the result of zt.e_2.a(context) to this type.
 */
public interface DeleteNotificationReceiverInjector {
  void injectReceiver(DeleteNotificationBroadcastReceiver receiver);
}
