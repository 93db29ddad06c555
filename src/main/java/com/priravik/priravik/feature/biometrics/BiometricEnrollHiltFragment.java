/*
 * Injects BiometricEnrollFragment through Hilt. Attaching wraps the host context once and calls a
 * one-time inject(). That call asks generatedComponent(), which goes through componentManager() to
 * lazily build a single FragmentComponentManager and then hands the cast fragment to
 * BiometricEnrollFragmentInjector. getContext and onGetLayoutInflater expose contexts wrapped for
 * this fragment.
 */
package com.priravik.priravik.feature.biometrics;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BiometricEnrollHiltFragment extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Taken from FragmentGetContextFix when the wrapper is first built. When true, getContext keeps
   * returning the wrapper after the fragment's own context is gone.
   */
  private boolean hasBaseContext = false;

  /**
   * Volatile so that the double-checked creation in componentManager() publishes the finished
   * manager safely.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The unlocked check serves later calls; the second check under the lock keeps two first
    // callers from each creating a manager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Evaluated only once, alongside the wrapper.
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Gives null before attach, or after detach when hasBaseContext is false, rather than wrapping
    // a null context.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a wrapper that is tied to this fragment.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // Both onAttach overloads land here; the flag keeps injection to a single pass.
    if (!injected) {
      injected = true;
      ((BiometricEnrollFragmentInjector) generatedComponent()).injectBiometricEnrollFragment((BiometricEnrollFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Once a wrapper exists, the attaching activity must be the one it resolves to, so the
    // fragment cannot be carried over to a new activity.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
