package com.priravik.priravik.feature.profile.required;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Base fragment that sets up Hilt injection for {@link RequiredProfileFragment}. */
public abstract class RequiredProfileFragmentBase extends BaseSnackbarFragment {
  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  private void initContext() {
    if (contextWrapper == null) {
      // Built once per fragment instance. contextChecked is taken from the same context and is
      // never updated.
      contextWrapper = zt.g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null when detached unless contextChecked was set during the first initContext.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Both attach overloads can run for one attach. The null and injected guards make the repeat
    // harmless.
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        zt.g_2.c(inflater, this));
  }

  @Override
  protected void injectFragment() {
    // Declared below, but initialized before any callback, so the first attach always injects.
    if (!injected) {
      injected = true;
      ((RequiredProfileFragmentInjector) ((cu.c_2) cu.e_2.a(this)).U())
          .injectFragment((RequiredProfileFragment) cu.e_2.a(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Read before initContext. A later attach to a different activity then fails the check instead
    // of reusing the stale wrapper.
    final ContextWrapper wrapper = contextWrapper;
    cu.d_2.d(wrapper == null || zt.g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

}
