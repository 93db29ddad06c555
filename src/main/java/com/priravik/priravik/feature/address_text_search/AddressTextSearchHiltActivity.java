/*
 * Hooks AddressTextSearchActivity into a Hilt activity component. A context-available listener
 * registered in the constructor triggers a one-time inject(). inject() creates the
 * ActivityComponentManager on first use and hands the cast activity to
 * AddressTextSearchActivityInjector. onCreate fetches the saved-state holder from that cached
 * manager, and onDestroy clears it. View models are built through a factory that wraps the
 * inherited one.
 */
package com.priravik.priravik.feature.address_text_search;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AddressTextSearchHiltActivity extends BaseActivity
    implements GeneratedComponentManagerHolder {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private SavedStateHandleHolder componentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so that the double-checked lazy creation in componentManager() makes the finished
   * manager visible to every thread.
   */
  private volatile ActivityComponentManager componentCache;

  private boolean injected = false;

  /**
   * Registers the listener and does nothing more; injection is deferred until the activity has a
   * context.
   */
  AddressTextSearchHiltActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  private void initializeComponentManager() {
    componentManager = componentManager().getSavedStateHandleHolder();
    // The default view-model creation extras are pushed only into an invalid holder.
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked read serves the common case, and the second read under
    // the lock stops two threads from each creating a manager.
    if (componentCache == null) {
      synchronized (componentLock) {
        if (componentCache == null) {
          componentCache = createComponentManager();
        }
      }
    }
    return componentCache;
  }

  /**
   * Creates a new component manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before calling the injector, so repeated triggers, or a thrown exception,
      // never cause a second injection.
      injected = true;
      ((AddressTextSearchActivityInjector) generatedComponent()).injectAddressTextSearchActivity((AddressTextSearchActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Lets Hilt supply view models for this activity while the superclass factory is passed as the
    // delegate.
    return DefaultViewModelFactories.getActivityFactory(/* activity */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs only after super.onCreate; componentManager() reuses the manager if injection has
    // already built it.
    initializeComponentManager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The componentManager field holds the SavedStateHandleHolder and is null if onCreate never
    // reached initializeComponentManager.
    if (componentManager != null) {
      componentManager.clear();
    }
  }
}
