package com.priravik.priravik.feature.profile.required;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/** Base activity that sets up Hilt injection for {@link RequiredProfileActivity}. */
public abstract class RequiredProfileActivityBase extends BaseActivity implements cu.c_2 {
  /**
   * The listener must exist before the activity gets a context, so it is registered in the
   * constructor.
   */
  RequiredProfileActivityBase() {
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
    // The helper is stored for release in onDestroy. The creation extras are passed only if it
    // reports that it needs them.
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
    // Double-checked locking on a volatile field. Without the inner check, two threads could each
    // create a manager.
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
   * The flag makes injection happen once per instance. U() must implement
   * RequiredProfileActivityComponent for the cast to succeed.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((RequiredProfileActivityComponent) U()).injectRequiredProfileActivity((RequiredProfileActivity) cu.e_2.a(this));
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
    // This is null when onCreate never ran initViewModelComponent, and the release is skipped
    // then.
    if (lifecycleHelper != null) {
      lifecycleHelper.a();
    }
  }

}
