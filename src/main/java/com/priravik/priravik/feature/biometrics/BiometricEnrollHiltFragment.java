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

public abstract class BiometricEnrollHiltFragment extends BaseSnackbarFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private boolean hasBaseContext = false;

  /**
   * The wrapper and hasBaseContext are fixed by the first call; later calls change neither.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasBaseContext = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Gives null only while detached with no recorded base context. Otherwise it returns the
    // wrapper.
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
    // Inflates through a clone, not through the inflater super returned.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag is set before injecting, so a repeated attach or a failed call never injects twice.
    if (!injected) {
      injected = true;
      ((BiometricEnrollFragmentInjector) ((c_2) e_2.a(this)).U()).injectBiometricEnrollFragment((BiometricEnrollFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // Passes on the first attach or when reattached to the same activity. The message states that
    // a different Context is not allowed.
    super.onAttach(activity);
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
