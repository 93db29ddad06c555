package com.priravik.priravik.feature.profile;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/** Base activity that sets up Hilt injection for {@link ProfileActivity}. */
public abstract class ProfileActivityBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Registering here, before any context exists, means the injection callback cannot be missed.
   */
  ProfileActivityBase() {
    super();
    _initHiltInternal();
  }

  // Register the listener to inject the Activity when an Activity context is available.
  private void _initHiltInternal() {
    addOnContextAvailableListener(
        new androidx.activity.contextaware.OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        }
    );
  }

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder lifecycleHelper;

  // Hands the default view model creation extras to the saved state holder when it asks for them.
  private void initViewModelComponent() {
    // The helper is kept for onDestroy. The extras are passed only when it asks for them.
    lifecycleHelper = getComponentManager().getSavedStateHandleHolder();
    if (lifecycleHelper.isInvalid()) {
      lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Returns the componentManager, creating it on first use.
   */
  public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
    // The volatile read plus a second check under the lock ensures a single manager even when
    // several threads call this at once.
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
   * Creates a new component manager.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  // Injection runs only once.
  private boolean injected = false;
  /**
   * Injecting a second time would overwrite fields, so the flag makes later context callbacks do
   * nothing. U() must implement ProfileActivityComponent.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((ProfileActivityComponent) generatedComponent()).injectProfileActivity((ProfileActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Returns the generated component of this activity.
   */
  @Override
  public final Object generatedComponent() {
      return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Sets up the view model component after the activity is created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.initViewModelComponent();
  }

  /**
   * Releases the saved state holder when the activity is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is still null if onCreate did not finish, and the release is skipped then.
    if (lifecycleHelper != null) {
      lifecycleHelper.clear();
    }
  }

}
