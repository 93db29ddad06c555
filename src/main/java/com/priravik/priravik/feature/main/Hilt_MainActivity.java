package com.priravik.priravik.feature.main;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;

import zt.h_2;

public abstract class Hilt_MainActivity extends BaseActivity implements c_2 {
  private h_2 savedStateHandleHolder;

  /**
   * Must stay volatile so the double-checked lock in getComponentManager publishes a fully built
   * manager to other threads.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Registered in the constructor so injection runs as soon as a context is available, before
   * onCreate code after the super call.
   */
  Hilt_MainActivity() {
    addContextListener();
  }

  private void addContextListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandle() {
    savedStateHandleHolder = getComponentManager().b();
    if (savedStateHandleHolder.b()) {
      savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  // Created lazily under a lock so that only one manager is ever built.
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

  /**
   * Overridable factory, called at most once per activity and only while holding componentLock.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  /**
   * The flag is set before injecting, so repeated context callbacks never inject twice, and a
   * failed inject is not retried.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((MainActivityInjector) U()).inject((MainActivityV2) e_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // savedStateHandleHolder is assigned only here, so it stays null if onCreate never completed.
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Guards the case where onCreate failed or never reached initSavedStateHandle.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
