package com.priravik.feature.network.diagnostics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

// Injects NetworkDiagnosticsActivity once, as soon as its context is available.
abstract class NetworkDiagnosticsActivityBase extends BaseActivity
    implements cu.c_2 {
  private zt.h_2 savedStateHandleHolder;

  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Registering in the constructor catches the first context dispatch, which androidx sends inside
   * super.onCreate; a later registration would miss it.
   */
  NetworkDiagnosticsActivityBase() {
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
   * Double-checked locking: the volatile read skips the lock once set, and only the first caller
   * creates the manager.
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
   * injected is set before the call, so a re-entrant or throwing injection never injects twice and
   * is never retried.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((NetworkDiagnosticsActivityInjector) U()).injectActivity((NetworkDiagnosticsActivity) cu.e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  return yt.a_2.a(
      this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * By this point super.onCreate has already run injectOnce through the context listener.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  /**
   * Null when onCreate never reached initSavedStateHandle.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
