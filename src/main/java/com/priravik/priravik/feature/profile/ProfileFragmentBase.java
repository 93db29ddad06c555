/*
 * Adds Hilt field injection to ProfileFragment. Each attach wraps the host context once and then
 * asks the generated component, cast to ProfileFragmentInjector, to inject the fragment. The
 * component manager is created lazily inside generatedComponent itself. getContext returns the
 * wrapper, and inflated views get their own fragment-bound wrapper. The view model factory is
 * delegated to Hilt's default fragment factories.
 */
package com.priravik.priravik.feature.profile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Base fragment that sets up Hilt injection for {@link ProfileFragment}. */
public abstract class ProfileFragmentBase extends BaseSnackbarFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so that generatedComponent's unlocked null check is safe across threads.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  /**
   * Keeps the first wrapper for the fragment's lifetime; onAttach(Activity) guards against a
   * different host.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached unless the fix-disabled flag was recorded as true.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Wrapper first, then injection; the duplicate call from onAttach(Activity) is absorbed by the
    // injected flag.
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Each inflater gets its own fresh wrapper around the inflater, separate from contextWrapper.
    return inflater.cloneInContext(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Sets the flag before injecting, so repeated attaches or nested calls leave the fields as first
   * injected.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((ProfileFragmentInjector) generatedComponent())
          .injectFragment((ProfileFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // A null wrapper means first attach; otherwise the wrapper's activity must be the one now
    // passed in.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked creation: the outer check skips the lock once built, and the inner one stops
    // two threads building separate managers.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so Hilt-provided view models can be created for this fragment.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

}
