package com.priravik.feature.debt.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

public abstract class HiltDebtDetailsActivity extends BaseActivity implements cu.c_2 {
  /**
   * Volatile so the unlocked null check in getComponentManager never sees a half-built object.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private zt.h_2 savedStateHolder;

  private boolean injected = false;

  HiltDebtDetailsActivity() {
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
   * Runs under componentLock at most once. An override calling getComponentManager would recurse
   * without end, because the field is still null.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before injection, so a second call or a retry after a failure is a no-op.
      injected = true;
      DebtDetailsActivityInjector injector = (DebtDetailsActivityInjector) U();
      DebtDetailsActivity unsafeActivity = (DebtDetailsActivity) cu.e_2.a(this);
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
    // Null if onCreate never got as far as initSavedStateHolder.
    if (savedStateHolder != null) {
      savedStateHolder.a();
    }
  }
}
