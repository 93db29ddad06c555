package com.priravik.priravik.feature.feedback.bindtrip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;
import d.b_2;
import zt.h_2;

/**
 * Base activity that creates its component manager lazily and injects {@link BindTripActivity}
 * once a context is available.
 */
public abstract class BindTripBaseActivity extends BaseActivity implements c_2 {
  /**
   * Used only to serialize creation of the component manager in getComponentManager.
   */
  private final Object componentLock = new Object();

  private boolean injected = false;

  BindTripBaseActivity() {
    // Registered in the constructor so injection runs as soon as a context exists, before subclass
    // code reads injected fields.
    addOnContextAvailableListener(new b_2() {
      @Override
      public void a(Context context) {
        BindTripBaseActivity.this.injectActivity();
      }
    });
  }

  private h_2 componentHandle;

  private void initComponentHandle() {
    componentHandle = getComponentManager().b();
    if (componentHandle.b()) {
      componentHandle.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  private volatile zt.a_2 componentManager;

  public final zt.a_2 getComponentManager() {
    // Double-checked creation: volatile on the field makes the manager built under the lock fully
    // visible to threads that skip the lock.
    if (componentManager == null) {
      synchronized(componentLock) {
        if(componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * getComponentManager calls this at most once per instance; an override must return a non-null
   * manager.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectActivity() {
    if (!injected) {
      // Set before inject, so a re-entrant or repeated call does nothing; injection happens at
      // most once per instance.
      injected = true;
      ((BindTripActivityComponent) U()).inject((BindTripActivity) e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponentHandle();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // componentHandle is assigned only in onCreate, so it is still null if destruction comes
    // without that step.
    if (componentHandle != null) {
      componentHandle.a();
    }
  }
}
