package com.priravik.feature.dialog.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

abstract class HiltDefaultBottomSheetDialog extends BottomSheetDialogFragment implements cu.c_2 {
  private volatile zt.g_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // Null only while no context has been seen. Once contextChecked is true, the first wrapper is
    // returned even when super.getContext() is null after detach.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  private void initContextWrapper() {
    // Built from the first attached context only; every later attach reuses it.
    if (contextWrapper == null) {
      contextWrapper = zt.g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater from super is left unchanged. Views inflated through the clone get the context
    // from zt.g_2.c.
    return inflater.cloneInContext(zt.g_2.c(inflater, this));
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  public final zt.g_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  protected zt.g_2 createComponentManager() {
    return new zt.g_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Set before injecting, so when both onAttach overloads run, injection happens once.
      injected = true;
      DefaultBottomSheetDialogInjector injector = (DefaultBottomSheetDialogInjector) U();
      DefaultBottomSheetDialog unsafeFragment = (DefaultBottomSheetDialog) cu.e_2.a(this);
      injector.injectSheet(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The dialog must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // Comes before initContextWrapper. On the first attach the wrapper is null and this passes;
    // later, zt.g_2.d(contextWrapper) must be this same activity.
    cu.d_2.d(contextWrapper == null || zt.g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
