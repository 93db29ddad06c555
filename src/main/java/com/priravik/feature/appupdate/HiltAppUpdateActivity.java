/*
 * Base activity that connects AppUpdateActivity to Hilt. The constructor registers a context
 * listener that injects members once, by casting the activity component to AppUpdateInjector. The
 * component manager behind that component is built lazily under a lock, and generatedComponent and
 * the saved-state setup in onCreate use the same manager. onDestroy clears the saved-state holder
 * fetched in onCreate, and getDefaultViewModelProviderFactory routes the default factory through
 * Hilt's activity factory.
 */
package com.priravik.feature.appupdate;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

public abstract class HiltAppUpdateActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread reading it outside the lock in componentManager() sees a fully
   * built object.
   */
  private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

  /**
   * Flipped before the injector runs, so members are injected at most once per instance, even if
   * injectOnce is reached again or the injection throws.
   */
  private boolean injected = false;

  HiltAppUpdateActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Members are injected as soon as the activity gets its context.
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  private void initSavedStateHolder() {
    // If the context listener has already injected, componentManager() hands back that same
    // manager rather than building another.
    savedStateHolder = componentManager().getSavedStateHandleHolder();

    // Extras are supplied only when the holder reports itself invalid; otherwise it keeps what it
    // already has.
    if (savedStateHolder.isInvalid()) {
      savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ActivityComponentManager componentManager() {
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
   * Runs with componentLock held, at most once per instance. An override that calls
   * componentManager() would recurse forever, because the field is still null at that point.
   */
  protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      injected = true;
      AppUpdateInjector injector = (AppUpdateInjector) generatedComponent();
      AppUpdateActivity unsafeActivity = (AppUpdateActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.injectActivity(unsafeActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Null only when onCreate never reached initSavedStateHolder, the one place the field is
    // assigned.
    if (savedStateHolder != null) {
      savedStateHolder.clear();
    }
  }
}
