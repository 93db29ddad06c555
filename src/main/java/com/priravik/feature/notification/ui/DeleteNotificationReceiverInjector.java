package com.priravik.feature.notification.ui;

/**
 * injectOnce casts the result of BroadcastReceiverComponentManager.generatedComponent(context) to this type.
 */
public interface DeleteNotificationReceiverInjector {
  void injectReceiver(DeleteNotificationBroadcastReceiver receiver);
}
