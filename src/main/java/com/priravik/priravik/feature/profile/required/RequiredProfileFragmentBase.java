/*
 * Adds Hilt field injection to RequiredProfileFragment. Attaching wraps the host context once,
 * then lets the generated component, cast to RequiredProfileFragmentInjector, inject the fragment
 * a single time. The component manager is built lazily inside generatedComponent. getContext
 * returns the wrapper while attached or when the fix is disabled. Inflated views and the view
 * model factory are both routed through Hilt.
 */
package com.priravik.priravik.feature.profile.required;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

/** Base fragment that sets up Hilt injection for {@link RequiredProfileFragment}. */
public abstract class RequiredProfileFragmentBase extends BaseSnackbarFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile, so a manager published by one thread is seen fully built by the unlocked check in
   * another.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  /**
   * Creates the wrapper only on the first call; later attaches keep it, so the host must stay the
   * same activity.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // After detach this yields null, unless the recorded flag says the fix is disabled.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Runs twice per attach, via both overloads; only the first pass injects.
    initContext();
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a new fragment-bound wrapper around the inflater each time this is
    // called.
    return inflater.cloneInContext(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * The flag flips before the component call, so injection happens at most once per instance.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((RequiredProfileFragmentInjector) generatedComponent())
          .injectFragment((RequiredProfileFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // Rejects reattachment to another activity, such as a retained fragment after its activity was
    // recreated.
    dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked lock: it skips locking after creation and prevents two racing threads from
    // creating two managers.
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
    // Hands the super factory to Hilt, which uses it for view models it does not provide.
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

}
