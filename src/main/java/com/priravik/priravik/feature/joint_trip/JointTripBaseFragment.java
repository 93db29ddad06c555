package com.priravik.priravik.feature.joint_trip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import cu.c_2;
import cu.e_2;

import zt.g_2;

/**
 * Base fragment that wraps its context for injection and injects {@link ResultsJointTripFragment}
 * when attached.
 */
public abstract class JointTripBaseFragment extends BaseSnackbarFragment {
  /**
   * Built once on first need and never replaced, even on a later attach.
   */
  private ContextWrapper componentContext;

  private boolean hasHostContext;

  private boolean injected;

  private void initComponentContext() {
    if (componentContext == null) {
      componentContext = g_2.b(super.getContext(), this);
      hasHostContext = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before any host context was recorded and while unattached; otherwise
    // callers get the wrapper, not the raw context.
    if (!hasHostContext && super.getContext() == null) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloned so views inflated for this fragment use the context from g_2.c, not the inflater's
    // own.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  protected void injectFragment() {
    if (!injected) {
      // Set before inject so both onAttach overloads inject only once; the host must implement c_2
      // or the cast throws.
      injected = true;
      ((JointTripFragmentComponent) ((c_2) e_2.a(this)).U()).inject((ResultsJointTripFragment) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // The first attach always passes because the wrapper is null; a later attach must supply the
    // same activity.
    cu.d_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectFragment();
  }
}
