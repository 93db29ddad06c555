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

public abstract class AddressTextSearchHiltFragment extends BaseSnackbarFragment {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private boolean hasBaseContext = false;

  /**
   * Built once from the first available context. hasBaseContext is not updated on later calls.
   */
  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      hasBaseContext = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // null is returned only if super has no context and no base context was recorded. Otherwise
    // the result is the wrapper.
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
    // Inflation goes through a cloned inflater, not the one super returned.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // Setting the flag first means a second attach callback does not inject again.
    if (!injected) {
      injected = true;
      ((AddressTextSearchFragmentInjector) ((c_2) e_2.a(this)).U()).injectAddressTextSearchFragment((AddressTextSearchFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    // Allows a first attach or reattachment to the activity the wrapper was built from. The
    // message states that a different Context is not allowed.
    super.onAttach(activity);
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
