package com.priravik.feature.push.google;

import com.google.firebase.messaging.FirebaseMessagingService;

import zt.i_2;

// Injects PushService before it is created.
abstract class PushServiceBase extends FirebaseMessagingService
    implements cu.c_2 {
  private volatile i_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  public final i_2 getComponentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected i_2 createComponentManager() {
    return new i_2(this);
  }

  /**
   * No lock: onCreate runs once per service instance, on the main thread.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((PushServiceInjector) U()).injectService((PushService) cu.e_2.a(this));
    }
  }

  /**
   * Injection runs before super.onCreate, so fields are set before any message callback can use
   * them.
   */
  @Override
  public void onCreate() { injectOnce(); super.onCreate(); }

}
