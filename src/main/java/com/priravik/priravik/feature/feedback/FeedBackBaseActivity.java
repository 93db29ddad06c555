/*
 * Abstract base that wires FeedBackActivity into Hilt. A listener registered in the constructor
 * calls injectActivity once a context exists, and injectActivity asks the lazily built
 * ActivityComponentManager for its component. onCreate fetches that manager's
 * SavedStateHandleHolder and onDestroy clears it, so the manager is shared by injection and the
 * saved-state handle.
 */
package com.priravik.priravik.feature.feedback;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base activity that creates its component manager lazily and injects {@link FeedBackActivity}
 * once a context is available.
 */
public abstract class FeedBackBaseActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * Guards injectActivity so repeated context-available callbacks inject at most once.
   */
  private boolean injected = false;

  /**
   * Package-private, so only subclasses in this package can extend it; injection waits for the
   * listener rather than running here, before any context exists.
   */
  FeedBackBaseActivity() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        FeedBackBaseActivity.this.injectActivity();
      }
    });
  }

  private SavedStateHandleHolder componentHandle;

  private void initComponentHandle() {
    componentHandle = componentManager().getSavedStateHandleHolder();
    // Creation extras are supplied only when the holder reports itself invalid; a valid holder is
    // left as it is.
    if (componentHandle.isInvalid()) {
      componentHandle.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  private volatile ActivityComponentManager componentManager;

  public final ActivityComponentManager componentManager() {
    // The first check skips the lock once the volatile field is set; the second, under the lock,
    // stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized(componentLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * componentManager calls this at most once per instance; an override must return a non-null
   * manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    if (!injected) {
      // The flag is set before the inject call, so a throw inside inject is not retried. The
      // component must implement FeedBackActivityComponent and this instance must be a
      // FeedBackActivity, or the checked casts throw ClassCastException.
      injected = true;
      ((FeedBackActivityComponent) generatedComponent()).inject((FeedBackActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The superclass's factory is handed to Hilt's activity factory, and the result becomes this
    // activity's default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponentHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null if onCreate never reached initComponentHandle, so there is nothing to clear.
    if (componentHandle != null) {
      componentHandle.clear();
    }
  }
}
