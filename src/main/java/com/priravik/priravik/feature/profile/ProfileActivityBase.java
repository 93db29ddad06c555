package com.priravik.priravik.feature.profile;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/** Base activity that sets up Hilt injection for {@link ProfileActivity}. */
public abstract class ProfileActivityBase extends BaseActivity implements cu.c_2 {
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
        new d.b_2() {
          @Override
          public void a(Context context) {
            injectActivity();
          }
        }
    );
  }

  private zt.h_2 lifecycleHelper;

  // Hands the default view model creation extras to the saved state holder when it asks for them.
  private void initViewModelComponent() {
    // The helper is kept for onDestroy. The extras are passed only when it asks for them.
    lifecycleHelper = getComponentManager().b();
    if (lifecycleHelper.b()) {
      lifecycleHelper.c(getDefaultViewModelCreationExtras());
    }
  }

  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  /**
   * Returns the componentManager, creating it on first use.
   */
  public final zt.a_2 getComponentManager() {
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
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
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
      ((ProfileActivityComponent) U()).injectProfileActivity((ProfileActivity) cu.e_2.a(this));
    }
  }

  /**
   * Returns the generated component of this activity.
   */
  @Override
  public final Object U() {
      return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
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
      lifecycleHelper.a();
    }
  }

}
