package com.priravik.feature.webview.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

// Injects HtmlActivity once, as soon as its context is available.
public abstract class HtmlActivityBase extends BaseActivity
    implements cu.c_2 {
  private zt.h_2 savedStateHandleHolder;

  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * The listener must exist before super.onCreate dispatches the context, or injection never runs.
   */
  HtmlActivityBase() {
    registerContextListener();
  }

  private void registerContextListener() {
     addOnContextAvailableListener(
         new d.b_2() {
           @Override
           public void a(Context context) {
               injectOnce();
           }
        });
  }
  private void initSavedStateHandle() {
    savedStateHandleHolder = getComponentManager().b();
    if (savedStateHandleHolder.b()) {
        savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  /**
   * Double-checked locking on a volatile field: only the first caller creates the manager.
   */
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

  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  /**
   * injected is set first, so a throwing or re-entrant call never injects twice and never retries.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((HtmlActivityInjector) U()).injectActivity((HtmlActivity) cu.e_2.a(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  return yt.a_2.a(
      this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Fields are already injected by the context listener inside super.onCreate.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     initSavedStateHandle();}

  /**
   * Null when onCreate never reached initSavedStateHandle.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (savedStateHandleHolder != null) {
      savedStateHandleHolder.a();
    }
  }
}
