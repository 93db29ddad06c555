package com.priravik.priravik.feature.cpf;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

public abstract class Hilt_ConfirmIdentityActivity extends BaseActivity implements cu.c_2 {
  /**
   * It is volatile so that the unlocked read in componentManager() never sees a half-built
   * manager.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentManagerLock = new Object();

  private h_2 savedStateHandleHolder;

  private boolean injected = false;

  /**
   * The listener is registered here, before any context exists, so injection can't be skipped.
   */
  Hilt_ConfirmIdentityActivity() {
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
    // Creation extras are handed over only when the holder's b() reports true.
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
   * This is called only while no manager is stored, so it normally runs once per activity.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectActivity() {
    // The flag is set before injecting, so a thrown exception still leaves it marked done.
    if (!injected) {
      injected = true;
      ((ConfirmIdentityActivityInjector) U()).inject((ConfirmIdentityActivity) cu.e_2.a(this));
    }
  }

  /**
   * Creates the component manager on first use if needed.
   */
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
    initSavedStateHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // This is null when onCreate stopped before initSavedStateHandle ran.
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
