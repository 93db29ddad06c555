/*
 * Hilt base class for DebtDetailsActivity. Instead of holding a manager behind an interface, it
 * implements GeneratedComponentManager itself and exposes the manager as getComponentManager(). A
 * listener added in the constructor injects the activity once the context is available, casting
 * the lazily built component to DebtDetailsActivityInjector. onCreate and onDestroy set up and
 * clear the saved-state holder taken from the same manager.
 */
package com.priravik.feature.debt.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltDebtDetailsActivity extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that the unlocked first read in getComponentManager() sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHolder;

  /**
   * Set before injection, so injectOnce injects at most once per instance.
   */
  private boolean injected = false;

  HiltDebtDetailsActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Members are injected as soon as the activity gets its context.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  private void initSavedStateHolder() {
    savedStateHolder = getComponentManager().getSavedStateHandleHolder();

    // Only an invalid holder receives the default creation extras.
    if (savedStateHolder.isInvalid()) {
      savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final ActivityComponentManager getComponentManager() {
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
   * Runs under componentLock at most once per instance; an override that called
   * getComponentManager() would recurse, because the field is still null.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      DebtDetailsActivityInjector injector = (DebtDetailsActivityInjector) generatedComponent();
      DebtDetailsActivity unsafeActivity = (DebtDetailsActivity) UnsafeCasts.unsafeCast(this);
      injector.injectActivity(unsafeActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null if onCreate never reached initSavedStateHolder.
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
