package com.priravik.priravik.feature.premium;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Base fragment that sets up Hilt injection for {@link PremiumProgramFragment}. */
public abstract class PremiumProgramFragmentBase extends BaseSnackbarFragment {
  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  private void initContext() {
    if (contextWrapper == null) {
      // The wrapper is built once and reused. contextChecked is fixed at that moment from the
      // context that is attached then.
      contextWrapper = zt.g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach returns null, and after detach does too unless contextChecked was set.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The Context and Activity attach callbacks can both run for one attach. initContext and
    // injectFragment are guarded, so the repeat does nothing.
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
    // The flag is declared below this method, but field initializers run before any lifecycle
    // callback, so the guard holds from the first attach.
    if (!injected) {
      injected = true;
      ((PremiumProgramFragmentInjector) ((cu.c_2) cu.e_2.a(this)).U())
          .injectFragment((PremiumProgramFragment) cu.e_2.a(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    // The old wrapper is read before initContext, so attaching to a different activity fails this
    // check instead of quietly reusing the stale wrapper.
    final ContextWrapper wrapper = contextWrapper;
    cu.d_2.d(wrapper == null || zt.g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

}
