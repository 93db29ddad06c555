/*
 * Injects AppIconActivity through Hilt's activity component and ties a SavedStateHandle holder to
 * the activity's lifetime. The constructor registers a listener that injects when the context
 * arrives. onCreate takes the holder from the same lazily made component manager, and onDestroy
 * clears it. View model creation is routed through the component by the overridden factory.
 */
package com.priravik.priravik.utils.applinks;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

// Injects AppIconActivity once, as soon as its context is available.
public abstract class AppIconActivityBase extends BaseActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Null until onCreate reaches initSavedStateHandle, which is why onDestroy checks for null
   * before clearing.
   */
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Package-private, so the subclass must be declared in this package.
   */
  AppIconActivityBase() {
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
  private void initSavedStateHandle() {
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    // Extras are set only when the holder reports itself invalid; a holder that is already valid
    // is left unchanged.
    if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // Double-checked locking on the volatile field: the outer check skips the lock after creation,
    // and the inner one keeps two threads from each building a manager.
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
        // Set before the injector call, so a second context-available event or a nested call does
        // not inject again.
        injected = true;
        ((AppIconActivityInjector) generatedComponent()).injectActivity(
            (AppIconActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  // Wraps super's factory via DefaultViewModelFactories, passing it as the delegate, so view
  // models can also come from the component.
  return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
      this, super.getDefaultViewModelProviderFactory());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  @Override protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
