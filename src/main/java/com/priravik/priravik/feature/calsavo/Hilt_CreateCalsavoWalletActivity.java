/*
 * Injects CreateCalsavoWalletActivity through CalsavoWalletActivityInjector as soon as the
 * activity's context becomes available, using a listener registered in the constructor. The
 * component manager is built lazily under a lock. onCreate then fetches its SavedStateHandleHolder
 * and seeds it with view-model creation extras, and onDestroy clears that same holder.
 */
package com.priravik.priravik.feature.calsavo;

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

public abstract class Hilt_CreateCalsavoWalletActivity extends BaseActivity
    implements GeneratedComponentManager<Object> {
  /**
   * Kept from onCreate so onDestroy can clear the same holder; it stays null if onCreate never
   * reached injectIfNecessary.
   */
  private SavedStateHandleHolder savedStateHandleHolder;

  /**
   * Volatile so the double-checked creation in getComponentManager publishes a fully built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void injectIfNecessary() {
    savedStateHandleHolder = getComponentManager().getSavedStateHandleHolder();
    if ((savedStateHandleHolder).isInvalid()) {
      (savedStateHandleHolder).setExtras(getDefaultViewModelCreationExtras());
    }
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
   * Returns a new component manager.
   *
   * <p>Override this method if you need custom component manager initialization.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  private void registerContextListener() {
    // Injection waits for the context-available callback, which ComponentActivity dispatches
    // during onCreate before subclass onCreate code runs.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    // Guarded so a repeated context-available event does not inject a second time.
    if (!injected) {
      injected = true;
      ((CalsavoWalletActivityInjector) this.generatedComponent()).injectWalletActivity((CreateCalsavoWalletActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  Hilt_CreateCalsavoWalletActivity() {
    super();
    // Must run in the constructor, because the listener only receives context-available events
    // dispatched after it is added.
    registerContextListener();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs after super.onCreate, so the creation extras are read from an already created activity.
    injectIfNecessary();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    SavedStateHandleHolder handleHolder = savedStateHandleHolder;
    // Null when onCreate never reached injectIfNecessary, leaving nothing to clear.
    if (handleHolder != null) {
      handleHolder.clear();
    }
  }
}
