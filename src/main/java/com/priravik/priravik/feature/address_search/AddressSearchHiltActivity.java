/*
 * Wires AddressSearchActivity into a Hilt activity component. The constructor registers a
 * context-available listener, and that listener calls a one-time inject(). inject() lazily builds
 * the ActivityComponentManager and passes the cast activity to AddressSearchActivityInjector.
 * onCreate then takes the saved-state holder from that cached manager, and onDestroy clears it.
 * View models come from a factory layered over the inherited one.
 */
package com.priravik.priravik.feature.address_search;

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

public abstract class AddressSearchHiltActivity extends BaseActivity
    implements GeneratedComponentManagerHolder {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private SavedStateHandleHolder componentManager;

  private final Object componentLock = new Object();

  /**
   * Volatile so that the double-checked creation in componentManager() publishes a fully built
   * manager to any thread that reads it.
   */
  private volatile ActivityComponentManager componentCache;

  /**
   * Keeps inject() to a single pass per instance, even if the context-available callback fires
   * more than once.
   */
  private boolean injected = false;

  /**
   * The constructor only registers the listener, so field injection waits until the activity has a
   * context.
   */
  AddressSearchHiltActivity() {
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
    // Extras are supplied only when the holder reports itself invalid; a valid holder keeps what
    // it already has.
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  public final ActivityComponentManager componentManager() {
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
    // componentManager() calls this once and caches the result, so an override takes effect only
    // if it is in place before the first call.
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so a failing injection is not retried on a later
      // call.
      injected = true;
      ((AddressSearchActivityInjector) generatedComponent()).injectAddressSearchActivity(
          (AddressSearchActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Wraps the inherited factory so that Hilt can build view models for this activity, with the
    // superclass factory passed along as the delegate.
    return DefaultViewModelFactories.getActivityFactory(/* activity */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initializeComponentManager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The componentManager field actually holds the SavedStateHandleHolder, not the manager. It
    // stays null until onCreate has run initializeComponentManager, hence this check.
    if (componentManager != null) {
      componentManager.clear();
    }
  }
}
