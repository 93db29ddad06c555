/*
 * Provides the Hilt setup for PushService. A ServiceComponentManager is built lazily the first
 * time a component is needed, and onCreate uses it to inject the service's fields once.
 */
package com.priravik.feature.push.google;

import com.google.firebase.messaging.FirebaseMessagingService;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

// Injects PushService before it is created.
public abstract class PushServiceBase extends FirebaseMessagingService
    implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ServiceComponentManager componentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  /**
   * The flag is raised before the injector runs, so a nested call cannot inject twice.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((PushServiceInjector) generatedComponent()).injectService(UnsafeCasts.<PushService>unsafeCast(this));
    }
  }

  /**
   * Injection comes before super.onCreate, so code reached from the superclass's onCreate already
   * finds the fields set.
   */
  @Override
  public void onCreate() { injectOnce(); super.onCreate(); }

}
