package com.priravik.priravik.feature.address_text_search;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

public abstract class AddressTextSearchHiltActivity extends BaseActivity
    implements cu.c_2 {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private h_2 componentManager;

  private final Object componentLock = new Object();

  private volatile zt.a_2 componentCache;

  private boolean injected = false;

  /**
   * Registered in the constructor so that inject() runs once a context is available.
   */
  AddressTextSearchHiltActivity() {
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
   * Double-checked locking creates the manager at most once. The volatile field publishes it to
   * other threads.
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
    // The flag is set first, so injection never runs twice, even if the injector call throws.
    if (!injected) {
      injected = true;
      ((AddressTextSearchActivityInjector) U()).injectAddressTextSearchActivity((AddressTextSearchActivity) cu.e_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Decorates the superclass default factory instead of discarding it.
    return yt.a_2.a(/* activity */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // componentManager is assigned only after super.onCreate. onDestroy must therefore tolerate
    // null.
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
