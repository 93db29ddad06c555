package com.priravik.priravik.feature.photo;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseViewPhotoActivity;

import cu.c_2;
import cu.e_2;

import d.b_2;

import zt.h_2;

/**
 * Activity base for ViewPhotoActivity. The constructor registers injection so it runs while
 * onCreate dispatches context availability, before subclass code uses injected fields.
 */
public abstract class HiltViewPhotoActivity extends BaseViewPhotoActivity implements c_2 {

  private h_2 savedStateHolder;

  private volatile zt.a_2 componentManager;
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
        new b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  /** Hands the default creation extras to the saved state holder when it asks for them. */
  private void initializeViewModel() {
    savedStateHolder = getComponentManager().b();
    // The holder receives the default creation extras only when it asks for them.
    if (savedStateHolder.b()) {
      savedStateHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(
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
      savedStateHolder.a();
    }
  }

  public final zt.a_2 getComponentManager() {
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
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  /** Inject the Activity when it is created. */
  protected void inject() {
    // Repeated context callbacks leave injection done only once per instance.
    if (!injected) {
      injected = true;
      ((ViewPhotoInjector) U()).inject((ViewPhotoActivity) e_2.a(this));
    }
  }
}
