package com.priravik.feature.notification.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

// Injects NotificationActionActivity once, as soon as its context is available.
public abstract class NotificationActionActivityBase extends BaseActivity
    implements cu.c_2 {
  private zt.h_2 savedStateHandleHolder;

  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Registering in the constructor catches the first context dispatch inside super.onCreate;
   * registering later would miss it.
   */
  NotificationActionActivityBase() {
    registerContextListener();
  }

  private void registerContextListener() {
     addOnContextAvailableListener(
         new d.b_2() {
           @Override
           public void a(Context context) {
               injectOnce();
           }
        });
  }
  private void initSavedStateHandle() {
    savedStateHandleHolder = getComponentManager().b();
    if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  /**
   * Double-checked locking: after the volatile field is set, callers skip the lock, and only one
   * manager is ever created.
   */
  public final zt.a_2 getComponentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  /**
   * No lock; injected is set before the call, so injection never repeats, even if it throws.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((NotificationActionActivityInjector) U()).injectActivity((NotificationActionActivity) cu.e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  return yt.a_2.a(
      this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * super.onCreate has already injected fields through the context listener before this runs.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  /**
   * Null if onCreate never got as far as initSavedStateHandle.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
