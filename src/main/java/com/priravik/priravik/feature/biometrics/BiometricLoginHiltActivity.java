package com.priravik.priravik.feature.biometrics;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

public abstract class BiometricLoginHiltActivity extends BaseActivity
    implements cu.c_2 {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private h_2 componentManager;

  private final Object componentLock = new Object();

  private volatile zt.a_2 componentCache;

  private boolean injected = false;

  /**
   * Registered in the constructor so that inject() fires once a context is available.
   */
  BiometricLoginHiltActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    addOnContextAvailableListener(
        new d.b_2() {
          @Override
          public void a(Context context) {
            inject();
          }
        });
  }

  private void initializeComponentManager() {
    componentManager = getComponentManager().b();
    if (componentManager.b()) {
      componentManager.c(getDefaultViewModelCreationExtras());
    }
  }

  /**
   * Double-checked locking keeps createComponentManager to a single call. The volatile field makes
   * the result visible to other threads.
   */
  public final zt.a_2 getComponentManager() {
    if (componentCache == null) {
      synchronized (componentLock) {
        if (componentCache == null) {
          componentCache = createComponentManager();
        }
      }
    }
    return componentCache;
  }

  /**
   * Creates a new component manager.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void inject() {
    // The flag is set before the call, so injection happens at most once, even if it throws.
    if (!injected) {
      injected = true;
      ((BiometricLoginActivityInjector) U()).injectBiometricLoginActivity((BiometricLoginActivity) cu.e_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Wraps the superclass default factory rather than replacing it.
    return yt.a_2.a(/* activity */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // componentManager stays null until this line runs. onDestroy guards against that.
    initializeComponentManager();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (componentManager != null) {
      componentManager.a();
    }
  }
}
