package com.priravik.priravik.feature.emergency;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import cu.d_2;
import cu.e_2;
import emergency.EmergencyFragmentInjector;
import zt.g_2;

/**
 * Base fragment. The injector comes from e_2.a(this) cast to cu.c_2 and must be an
 * EmergencyFragmentInjector.
 */
public abstract class Hilt_ContactDialogFragment extends BaseSnackbarFragment {
  private ContextWrapper componentContext;

  private boolean contextInjected = false;

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      // This is created only on the first call, so a later host context won't replace the wrapper.
      componentContext = g_2.b(super.getContext(), this);
      // This lets getContext() keep returning the wrapper once super.getContext() is null.
      contextInjected = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With no host context and nothing recorded, this returns null rather than building a wrapper.
    if (super.getContext() == null && !contextInjected) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    // Both onAttach overloads reach inject, and the injected flag limits it to once.
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // This returns a new inflater from cloneInContext, so super's inflater is not modified.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void inject() {
    // The flag is set before the call, so an exception leaves injection marked done.
    if (!injected) {
      injected = true;
      ((EmergencyFragmentInjector) ((cu.c_2) e_2.a(this)).U()).inject((EmergencyFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // The condition is true on first attach, or when the wrapper resolves to this activity.
    d_2.d(
        componentContext == null
            || g_2.d(componentContext) == activity,
          "onAttach called multiple times with different Context! "
          + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
