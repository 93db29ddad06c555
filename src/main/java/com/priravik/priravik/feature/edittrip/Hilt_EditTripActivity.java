package com.priravik.priravik.feature.edittrip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for EditTripActivity. It injects once the context is available and sets up the saved-state
 * holder in onCreate.
 */
public abstract class Hilt_EditTripActivity extends BaseActivity implements cu.c_2 {
  /**
   * It is volatile so that the unlocked null check in componentManager() is reliable.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private h_2 savedStateHandleHolder;

  private boolean injected = false;

  /**
   * The listener is registered in the constructor, before the context exists, so the callback
   * can't be missed.
   */
  Hilt_EditTripActivity() {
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
    // Creation extras are passed only when the holder's b() is true.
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

  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectActivity() {
    // The flag is set before the inject call, so a failure there still counts as done.
    if (!injected) {
      injected = true;
      ((EditTripActivityInjector) U()).inject((EditTripActivity) cu.e_2.a(this));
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
    // This depends on super.onCreate having returned first.
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is null if onCreate never reached initSavedStateHandle.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
