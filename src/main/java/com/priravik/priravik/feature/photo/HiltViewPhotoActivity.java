package com.priravik.priravik.feature.photo;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.priravik.priravik.feature.core.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;


/**
 * Activity base for ViewPhotoActivity. The constructor registers injection so it runs while
 * onCreate dispatches context availability, before subclass code uses injected fields.
 */
public abstract class HiltViewPhotoActivity extends BaseActivity implements GeneratedComponentManager<Object> {

  private SavedStateHandleHolder savedStateHolder;

  private volatile ActivityComponentManager componentManager;
  private final Object componentLock = new Object();
  /** Whether this Activity has been injected. */
  private boolean injected = false;

  HiltViewPhotoActivity() {
    // The listener must be added here, before onCreate, or the callback and the injection would be
    // missed.
    registerContextListener();
  }

  /** Registers for the context to be available. */
  private void registerContextListener() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            inject();
          }
        });
  }

  /** Hands the default creation extras to the saved state holder when it asks for them. */
  private void initializeViewModel() {
    savedStateHolder = getComponentManager().getSavedStateHandleHolder();
    // The holder receives the default creation extras only when it asks for them.
    if (savedStateHolder.isInvalid()) {
      savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    initializeViewModel();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (savedStateHolder != null) {
      // The holder is set only in onCreate, so an activity destroyed before that point skips this
      // call.
      savedStateHolder.clear();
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
   * Creates the component manager. This method can be overridden to return a different component
   * manager if the default implementation does not fit one's needs.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  /** Inject the Activity when it is created. */
  protected void inject() {
    // Repeated context callbacks leave injection done only once per instance.
    if (!injected) {
      injected = true;
      ((ViewPhotoInjector) generatedComponent()).inject((ViewPhotoActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
