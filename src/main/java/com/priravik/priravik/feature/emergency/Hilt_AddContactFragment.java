/*
 * Base for AddContactFragment, a dialog, that injects its dependencies on attach and gives it a
 * fragment-scoped context. Both onAttach overloads build the context wrapper from the host context
 * and then call inject. inject passes the fragment to ContactDialogInjector one time. getContext
 * returns that wrapper, and onGetLayoutInflater wraps inflaters the same way.
 */
package com.priravik.priravik.feature.emergency;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseDialogFragment;

import emergency.ContactDialogInjector;

/**
 * Keeps no component manager. The injector comes from generatedComponent() cast to
 * ContactDialogInjector, so that object must implement it.
 */
public abstract class Hilt_AddContactFragment extends BaseDialogFragment {
  private ContextWrapper componentContext;

  private boolean contextInjected = false;

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // True when the fix flag is disabled. In that case getContext still returns the wrapper
      // after the host context is gone.
      contextInjected = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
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
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // Both onAttach overloads reach this point, and the flag makes only the first call inject.
    if (!injected) {
      injected = true;
      ((ContactDialogInjector) generatedComponent()).inject((AddContactFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // Rejects a re-attach to a different activity with IllegalStateException. A first attach
    // passes because no wrapper exists yet.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! "
          + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
