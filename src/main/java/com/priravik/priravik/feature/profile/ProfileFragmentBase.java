package com.priravik.priravik.feature.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Base fragment that sets up Hilt injection for {@link ProfileFragment}. */
public abstract class ProfileFragmentBase extends BaseSnackbarFragment {
  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  private void initContext() {
    if (contextWrapper == null) {
      // Runs only while contextWrapper is null. contextChecked is decided from the same attach and
      // is never recomputed.
      contextWrapper = zt.g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no base context and contextChecked unset, callers get null rather than a wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // super.onAttach(context) can already trigger the Activity overload. The guards below make the
    // second pass a no-op.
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
    // Field initializers run before lifecycle callbacks, so this flag starts false even though it
    // is declared further down.
    if (!injected) {
      injected = true;
      ((ProfileFragmentInjector) ((cu.c_2) cu.e_2.a(this)).U())
          .injectFragment((ProfileFragment) cu.e_2.a(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // Captured before initContext so that a second attach to another activity trips the check
    // rather than keeping the old wrapper.
    final ContextWrapper wrapper = contextWrapper;
    cu.d_2.d(wrapper == null || zt.g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

}
