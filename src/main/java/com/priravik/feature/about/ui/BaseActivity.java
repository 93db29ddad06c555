/*
 * Injects the about screen through a Hilt activity component, before the subclass's own code runs.
 * The constructor registers a listener so injection happens once the activity's context becomes
 * available. The component comes from an ActivityComponentManager that is built lazily and once.
 * onCreate then takes the saved-state holder from that manager and hands it the default view-model
 * creation extras when it reports itself invalid. onDestroy clears that holder.
 */
package com.priravik.feature.about.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;


import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base of the about screen (AboutActivity): over the app's BaseActivity, injected through the activity component. */
public abstract class BaseActivity extends com.priravik.priravik.feature.core.BaseActivity
    implements GeneratedComponentManagerHolder {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private SavedStateHandleHolder componentManager;

  /**
   * Guards the one-time creation of componentCache.
   */
  private final Object componentLock = new Object();

  /**
   * Volatile, so a thread that sees it non-null outside the lock also sees a fully built manager.
   */
  private volatile ActivityComponentManager componentCache;

  /**
   * Makes inject() run its injection only once, even if the context listener fires again.
   */
  private boolean injected = false;

  protected BaseActivity() {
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
    // Runs after super.onCreate and needs componentManager(), which builds the manager if nothing
    // asked for it yet.
    componentManager = componentManager().getSavedStateHandleHolder();
    if (componentManager.isInvalid()) {
      componentManager.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  public final ActivityComponentManager componentManager() {
    if (componentCache == null) {
      synchronized (componentLock) {
        if (componentCache == null) {
          // Checked again under the lock: two threads that both passed the outer null test still
          // build only one manager.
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
      // Set before injecting, so a nested call cannot inject twice.
      injected = true;
      ((AboutActivityInjector) generatedComponent()).injectAboutActivity((AboutActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Wraps the default factory, so this activity's view models are built through the component.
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
    // Null when onCreate never reached initializeComponentManager.
    if (componentManager != null) {
      componentManager.clear();
    }
  }
}
