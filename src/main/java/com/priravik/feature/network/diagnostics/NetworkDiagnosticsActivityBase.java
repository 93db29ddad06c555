/*
 * Supplies the Hilt setup for NetworkDiagnosticsActivity. A lazily built ActivityComponentManager
 * is the shared source for the one-time injection, the ViewModel factory and the saved-state
 * holder. The holder is fetched in onCreate after the superclass runs and released in onDestroy.
 */
package com.priravik.feature.network.diagnostics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

// Injects NetworkDiagnosticsActivity once, as soon as its context is available.
public abstract class NetworkDiagnosticsActivityBase extends BaseActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so the double-checked read in componentManager sees a fully built manager from any
   * thread.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Plain flag set before the injector call, so a repeated or nested injectOnce returns without
   * injecting twice.
   */
  private boolean injected = false;

  /**
   * Registering here puts the listener in place before the activity is given its context.
   */
  NetworkDiagnosticsActivityBase() {
    registerContextListener();
  }

  private void registerContextListener() {
     addOnContextAvailableListener(
         new androidx.activity.contextaware.OnContextAvailableListener() {
           @Override
           public void onContextAvailable(Context context) {
               injectOnce();
           }
        });
  }
  /**
   * Only a holder that reports itself invalid is given the default ViewModel creation extras; a
   * valid one is left as is.
   */
  private void initSavedStateHandle() {
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((NetworkDiagnosticsActivityInjector) generatedComponent()).injectActivity(
            (NetworkDiagnosticsActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
      this, super.getDefaultViewModelProviderFactory());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  @Override protected void onDestroy() {
    super.onDestroy();
    // The holder is null when destruction comes before initSavedStateHandle ran, and this guard
    // avoids a NullPointerException in that case.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
