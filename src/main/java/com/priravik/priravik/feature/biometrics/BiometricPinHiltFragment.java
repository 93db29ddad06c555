package com.priravik.priravik.feature.biometrics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import cu.c_2;
import cu.d_2;
import cu.e_2;

import zt.g_2;

public abstract class BiometricPinHiltFragment extends BaseSnackbarFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private boolean hasBaseContext = false;

  /**
   * Runs its body only on the first call; hasBaseContext keeps that call's result.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasBaseContext = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // null only if super has no context and none was recorded. Otherwise the wrapper is returned.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views are inflated through a cloned inflater rather than super's.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag is set first, so injection runs at most once per fragment instance.
    if (!injected) {
      injected = true;
      ((BiometricPinFragmentInjector) ((c_2) e_2.a(this)).U()).injectBiometricPinFragment((BiometricPinFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // Allows the first attach and reattachment to the same activity. The message states that a
    // different Context is not allowed.
    super.onAttach(activity);
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
