/*
 * Every broadcast goes through injectOnce with the incoming Context, so a subclass that overrides
 * onReceive must call super before it uses injected fields.
 */
package com.priravik.feature.notification.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Injects DeleteNotificationBroadcastReceiver on the first broadcast it receives.
public abstract class DeleteNotificationReceiverBase extends BroadcastReceiver {
  /**
   * The volatile flag and the lock together make concurrent broadcasts inject once. The flag flips
   * only after injectReceiver returns, so a failed injection is tried again on the next broadcast.
   */
  private volatile boolean injected = false;
  private final Object injectLock = new Object();
  protected void injectOnce(Context context) {
    if (!injected) {
      synchronized (injectLock) {
        if (!injected) {
          ((DeleteNotificationReceiverInjector) dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager.generatedComponent(context)).injectReceiver((DeleteNotificationBroadcastReceiver) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
          injected = true;
        }
      }
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) { injectOnce(context); }

}
