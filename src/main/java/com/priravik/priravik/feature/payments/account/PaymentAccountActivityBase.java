package com.priravik.priravik.feature.payments.account;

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

/** Base activity that sets up Hilt injection for {@link PaymentAccountActivity}. */
public abstract class PaymentAccountActivityBase extends BaseActivity implements GeneratedComponentManager<Object> {
  /**
   * The listener is registered in the constructor so it is in place before the activity first gets
   * a context; registering later could miss that callback.
   */
  PaymentAccountActivityBase() {
    super();
    _initHiltInternal();
  }

  // Register the listener to inject the Activity when an Activity context is available.
  private void _initHiltInternal() {
    addOnContextAvailableListener(
      new OnContextAvailableListener() {
        @Override
        public void onContextAvailable(Context context) {
          injectActivity();
        }
      }
    );
  }

  private SavedStateHandleHolder lifecycleHelper;

  // Hands the default view model creation extras to the saved state holder when it asks for them.
  private void initViewModelComponent() {
    // Keeps the helper so onDestroy can release it. The creation extras are handed over only when
    // the helper reports that it wants them.
    lifecycleHelper = getComponentManager().getSavedStateHandleHolder();
    if (lifecycleHelper.isInvalid()) {
      lifecycleHelper.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Returns the componentManager, creating it on first use.
   */
  public final ActivityComponentManager getComponentManager() {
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
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  // Injection runs only once.
  private boolean injected = false;
  /**
   * The flag turns repeated context callbacks into no-ops. generatedComponent() must return an object that
   * implements PaymentAccountActivityComponent, or the cast fails.
   */
  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((PaymentAccountActivityComponent) generatedComponent()).inject((PaymentAccountActivity) UnsafeCasts.unsafeCast(this));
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
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
      lifecycleHelper.clear();
    }
  }

}
