package com.priravik.priravik.feature.calsavo;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;

import d.b_2;
import zt.a_2;
import zt.h_2;

public abstract class Hilt_CreateCalsavoWalletActivity extends BaseActivity
    implements c_2 {
  private h_2 savedStateHandleHolder;

  private volatile a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void injectIfNecessary() {
    // This runs after super.onCreate, and the holder is kept in a field so onDestroy can reach it.
    savedStateHandleHolder = getComponentManager().b();
    if ((savedStateHandleHolder).b()) {
      (savedStateHandleHolder).c(getDefaultViewModelCreationExtras());
    }
  }

  public final a_2 getComponentManager() {
    // This uses double-checked locking. The volatile read skips the lock once the manager is set,
    // and the second null check prevents creating two managers.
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
   * Returns a new component manager.
   *
   * <p>Override this method if you need custom component manager initialization.
   */
  protected a_2 createComponentManager() {
    return new a_2(this);
  }

  private void registerContextListener() {
    addOnContextAvailableListener(new b_2() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    // The flag is set before injecting, so repeated context callbacks inject only once.
    if (!injected) {
      injected = true;
      ((CalsavoWalletActivityInjector) this.U()).injectWalletActivity((CreateCalsavoWalletActivity) e_2.a(this));
    }
  }

  /**
   * The listener is registered in the constructor, before any lifecycle callback can run.
   * Injection then happens once a context is available.
   */
  Hilt_CreateCalsavoWalletActivity() {
    super();
    registerContextListener();
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    injectIfNecessary();
  }

  @Override
  protected void onDestroy() {
    // The null check covers an activity destroyed before onCreate reached injectIfNecessary.
    super.onDestroy();

    h_2 handleHolder = savedStateHandleHolder;
    if (handleHolder != null) {
      handleHolder.a();
    }
  }
}
