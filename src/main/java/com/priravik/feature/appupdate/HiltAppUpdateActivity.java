package com.priravik.feature.appupdate;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

public abstract class HiltAppUpdateActivity extends BaseActivity implements cu.c_2 {
  /**
   * Volatile so that a thread reading it outside the lock in getComponentManager sees a fully
   * built object.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private zt.h_2 savedStateHolder;

  private boolean injected = false;

  HiltAppUpdateActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Members are injected as soon as the activity gets its context.
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectOnce();
      }
    });
  }

  private void initSavedStateHolder() {
    savedStateHolder = getComponentManager().b();

    if (savedStateHolder.b()) {
      savedStateHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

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
   * Runs with componentLock held, at most once per instance. An override that calls
   * getComponentManager would recurse forever, because the field is still null at that point.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so a repeated call, or one after a failed injection, does nothing.
      injected = true;
      AppUpdateInjector injector = (AppUpdateInjector) U();
      AppUpdateActivity unsafeActivity = (AppUpdateActivity) cu.e_2.a(this);
      injector.injectActivity(unsafeActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate never reached initSavedStateHolder.
    if (savedStateHolder != null) {
      savedStateHolder.a();
    }
  }
}
