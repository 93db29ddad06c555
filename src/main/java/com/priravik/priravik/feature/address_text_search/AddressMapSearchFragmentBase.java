/*
 * Connects AddressMapSearchFragment to a Hilt fragment component. Attaching builds a context
 * wrapper over the host context and runs a one-time inject(). inject() lazily creates the
 * FragmentComponentManager and hands the cast fragment to AddressMapSearchFragmentInjector.
 * getContext and the layout inflater both expose contexts wrapped for this fragment, and view
 * models come from a factory layered over the inherited one.
 */
package com.priravik.priravik.feature.address_text_search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class AddressMapSearchFragmentBase extends BaseSnackbarFragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile, and paired with componentLock, so that the double-checked creation in
   * generatedComponent() yields exactly one manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Set from FragmentGetContextFix when the wrapper is first built. When true, getContext keeps
   * returning the wrapper even after the fragment's own context becomes null.
   */
  private boolean hasBaseContext = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Computed only once, together with the wrapper; a later change in the flag's answer is not
      // picked up.
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Before attach, or after detach when hasBaseContext is false, there is no context to wrap, so
    // null is returned instead of building a wrapper over null.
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
    // Inflated views receive a wrapper around the inflater's context that is bound to this
    // fragment, rather than the plain host context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // Both onAttach overloads call inject(), so this flag limits field injection to one pass.
    if (!injected) {
      injected = true;
      ((AddressMapSearchFragmentInjector) generatedComponent()).injectAddressMapSearchFragment((AddressMapSearchFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects reuse with a different activity: once a wrapper exists, the activity it resolves to
    // must be the one now attaching, or the check fails.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
