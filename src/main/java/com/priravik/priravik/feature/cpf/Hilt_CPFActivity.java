package com.priravik.priravik.feature.cpf;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for CPFActivity. Fields are injected when the context arrives, and the saved-state holder
 * is set up in onCreate.
 */
public abstract class Hilt_CPFActivity extends BaseActivity implements cu.c_2 {
  /**
   * It is volatile so that the unlocked read in componentManager() sees a fully built instance.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private h_2 savedStateHandleHolder;

  private boolean injected = false;

  /**
   * The listener is registered in the constructor so it exists before the context becomes
   * available; registering later could miss that callback.
   */
  Hilt_CPFActivity() {
    registerContextListener();
  }

  // Injection runs as soon as the activity gets its context.
  private void registerContextListener() {
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectActivity();
      }
    });
  }

  private void initSavedStateHandle() {
    savedStateHandleHolder = componentManager().b();
    if (savedStateHandleHolder.b()) {
      savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  // Lazily creates the component manager with double-checked locking.
  public final zt.a_2 componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * This runs under the lock and only while no manager is stored, so normally once per activity.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectActivity() {
    // A second context callback does nothing, so fields are set at most once.
    if (!injected) {
      injected = true;
      ((CPFActivityInjector) U()).inject((CPFActivity) cu.e_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return componentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, so it is never reached if that call throws.
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is still null if onCreate never reached initSavedStateHandle.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
