package com.priravik.priravik.feature.address_text_search;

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

public abstract class AddressMapSearchFragmentBase extends BaseSnackbarFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private boolean hasBaseContext = false;

  /**
   * The wrapper is built once, from the first context seen. Later calls reuse it, and
   * hasBaseContext keeps its first value.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasBaseContext = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while super has no context and none was recorded. Otherwise it always
    // returns the wrapper, never the raw context.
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
    // Views are inflated through a clone instead of the inflater that super returns.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag is set before the call, so injection runs at most once per instance.
    if (!injected) {
      injected = true;
      ((AddressMapSearchFragmentInjector) ((c_2) e_2.a(this)).U()).injectAddressMapSearchFragment((AddressMapSearchFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // The check passes on the first attach or on reattachment to the same activity. Its message
    // states that reattaching with a different Context is not allowed.
    super.onAttach(activity);
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
