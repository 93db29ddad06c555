/*
 * Base for a fragment that injects its dependencies on attach and supplies a fragment-scoped
 * context and view model factory. Unlike the other fragment bases here, generatedComponent builds
 * its FragmentComponentManager inline with double-checked locking. The generated component is cast
 * to EmergencyFragmentInjector, and inject runs one time. Each onAttach overload first wraps the
 * host context, then injects. getContext returns that wrapper, and onGetLayoutInflater clones
 * inflaters around a matching one. View models come from the Hilt fragment factory over the
 * inherited default.
 */
package com.priravik.priravik.feature.emergency;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import emergency.EmergencyFragmentInjector;

/**
 * Base fragment. The injector comes from generatedComponent() cast to EmergencyFragmentInjector,
 * so that object must implement it.
 */
public abstract class Hilt_ContactDialogFragment extends BaseSnackbarFragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  /**
   * Volatile so the double-checked creation in generatedComponent() publishes a fully built
   * manager.
   */
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper componentContext;

  private boolean contextInjected = false;

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // True only when the fix flag is disabled. getContext then keeps returning the wrapper after
      // super.getContext() becomes null.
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
    if (!injected) {
      // Set before injecting, so the second onAttach overload and any later attach do not inject
      // again.
      injected = true;
      ((EmergencyFragmentInjector) generatedComponent()).inject((EmergencyFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // Throws IllegalStateException if an existing wrapper belongs to a different activity than the
    // one now attaching.
    dagger.hilt.internal.Preconditions.checkState(
        componentContext == null
            || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! "
          + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public final Object generatedComponent() {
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
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }
}
