package com.priravik.priravik.feature.calsavo;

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

/**
 * Unlike the panel base, this class keeps no component manager of its own. inject fetches the
 * component through e_2.a(this) each time.
 */
public abstract class Hilt_CalsavoConfirmCodeFragment extends BaseSnackbarFragment {
  private ContextWrapper componentContext;

  private boolean contextSet = false;

  private boolean injected = false;

  private void injectIfNecessary() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      contextSet = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before the first attach this returns null rather than an unwrapped context.
    if (super.getContext() == null && !contextSet) {
      return null;
    }
    injectIfNecessary();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNecessary();
    inject();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag is set first, so only the first attach injects.
    if (!injected) {
      injected = true;
      ((CalsavoConfirmCodeFragmentInjector) ((c_2) e_2.a(this)).U()).injectConfirmCodeFragment((CreateCalsavoConfirmCodeFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A fragment must not be re-attached to a different activity than its wrapped context.
    ContextWrapper wrappedContext  = componentContext;
    // The check runs before injectIfNecessary, so it compares against the context from an earlier
    // attach. The first attach passes because the field is still null.
    d_2.d(
        wrappedContext == null || g_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    injectIfNecessary();
    inject();
  }
}
