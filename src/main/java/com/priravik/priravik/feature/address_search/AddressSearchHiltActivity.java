package com.priravik.priravik.feature.address_search;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Creates the component manager once per instance and injects the activity's fields at most once.
 */
public abstract class AddressSearchHiltActivity extends BaseActivity
    implements cu.c_2 {
  /**
   * Lazily instantiated during {@link #onCreate(Bundle)}.
   */
  private h_2 componentManager;

  private final Object componentLock = new Object();

  private volatile zt.a_2 componentCache;

  private boolean injected = false;

  /**
   * Registered in the constructor so that inject() runs as soon as a context becomes available.
   */
  AddressSearchHiltActivity() {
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
   * Double-checked locking makes createComponentManager run at most once. The volatile field lets
   * other threads see the finished instance without taking the lock.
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

  /**
   * The flag is set before the call, so injection never repeats, even if the listener fires again
   * or the call throws.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AddressSearchActivityInjector) U()).injectAddressSearchActivity((AddressSearchActivity) cu.e_2.a(this));
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory(
      ) {
    // Wraps the superclass default factory instead of replacing it.
    return yt.a_2.a(/* activity */ this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after super.onCreate, so componentManager stays null until then. That is why
    // onDestroy checks it for null.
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
