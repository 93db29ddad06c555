package com.priravik.priravik.feature.premium;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/** Base activity that sets up Hilt injection for {@link PremiumDetailsActivity}. */
public abstract class PremiumDetailsActivityBase extends BaseActivity implements cu.c_2 {
  /**
   * The listener is registered in the constructor so it is in place before the activity first gets
   * a context; registering later could miss that callback.
   */
  PremiumDetailsActivityBase() {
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
    // Keeps the helper so onDestroy can release it. The creation extras are handed over only when
    // the helper reports that it wants them.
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
    // This is double-checked locking. The volatile field publishes the fully built manager to
    // other threads, and the second null check under the lock stops it from being created twice.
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
   * The flag turns repeated context callbacks into no-ops. U() must return an object that
   * implements PremiumDetailsActivityComponent, or the cast fails.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((PremiumDetailsActivityComponent) U()).injectPremiumDetailsActivity((PremiumDetailsActivity) cu.e_2.a(this));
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
    // This is null if onCreate never reached initViewModelComponent, so there is nothing to
    // release.
    if (lifecycleHelper != null) {
      lifecycleHelper.a();
    }
  }

}
