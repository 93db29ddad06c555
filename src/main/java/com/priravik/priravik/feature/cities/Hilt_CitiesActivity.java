/*
 * Injects CitiesActivity's members through Hilt once the activity has a context, and ties the
 * activity's saved-state holder to its lifecycle. The constructor registers a listener that calls
 * inject. componentManager lazily builds the one manager that inject, generatedComponent and
 * onCreate all share. onCreate fetches the saved-state holder from that manager and onDestroy
 * clears it.
 */
package com.priravik.priravik.feature.cities;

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

/**
 * Base of the city picker: builds its component manager lazily and injects {@link CitiesActivity}
 * once a context is available.
 */
public abstract class Hilt_CitiesActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * Volatile so that the unlocked first read in componentManager sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private SavedStateHandleHolder savedStateHandleHolder;

  private boolean injected = false;

  Hilt_CitiesActivity() {
    // inject runs when the activity's context becomes available, not in the constructor itself.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // This second null check inside the lock stops two threads that both saw null from
        // building two managers.
        if (componentManager == null) {
          componentManager = new ActivityComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag is set before the call, so injection happens at most once, even if the call throws.
    if (!injected) {
      injected = true;
      ((CitiesActivityComponent) generatedComponent()).inject((CitiesActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses the same lazily built manager as inject. When the holder is invalid, it is given this
    // activity's default view model creation extras.
    savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
    if (savedStateHandleHolder.isInvalid()) {
      savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The holder is still null if onCreate did not reach the lookup, so the guard skips clear in
    // that case.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.clear();
    }
  }
}
