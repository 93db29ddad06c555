package com.priravik.feature.dialog.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.lifecycle.ViewModelProvider;

abstract class HiltAlertDialogFragment extends AppCompatDialogFragment implements cu.c_2 {
  private volatile zt.g_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  private boolean injected = false;

  @Override
  public Context getContext() {
    // Null only before any context is known. Once contextChecked is true, the stored wrapper is
    // returned even after super.getContext() turns null.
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
    // Runs once; later attaches reuse the wrapper built from the first context.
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
    // Views inflated through the clone use the context from zt.g_2.c; the inflater from super is
    // not modified.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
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
      // Set first, so the second onAttach overload to run does not inject again.
      injected = true;
      AlertDialogFragmentInjector injector = (AlertDialogFragmentInjector) U();
      AlertDialogFragment unsafeFragment = (AlertDialogFragment) cu.e_2.a(this);
      injector.injectFragment(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The dialog must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // Checked before initContextWrapper. On the first attach the wrapper is null and this passes;
    // afterwards zt.g_2.d(contextWrapper) must be this same activity.
    cu.d_2.d(contextWrapper == null || zt.g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
