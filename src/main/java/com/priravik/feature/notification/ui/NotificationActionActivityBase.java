/*
 * Connects NotificationActionActivity to Hilt. Its ActivityComponentManager is created on first
 * use and then shared by injection, the ViewModel factory and the saved-state holder. The
 * context-available listener triggers the single injection, onCreate fetches the holder after
 * super.onCreate, and onDestroy clears it.
 */
package com.priravik.feature.notification.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

// Injects NotificationActionActivity once, as soon as its context is available.
public abstract class NotificationActionActivityBase extends BaseActivity
    implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so a manager published by one thread is seen fully built by another.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  NotificationActionActivityBase() {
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
    if (savedStateHandleHolder.isInvalid()) {
        savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
    // The first null check skips the lock once the manager exists. The second check, under the
    // lock, keeps two racing threads from each creating a manager.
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

  /**
   * The cast to NotificationActionActivity throws ClassCastException unless this object is that
   * subclass, so only that class should extend this base.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((NotificationActionActivityInjector) generatedComponent()).injectActivity(
            (NotificationActionActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  // Hilt's activity factory receives super's factory as the delegate for view models that Hilt
  // does not itself provide.
  return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
      this, super.getDefaultViewModelProviderFactory());
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  @Override protected void onDestroy() {
    super.onDestroy();
    // clear is skipped when onCreate never assigned the holder.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
