/*
 * Connects AddressTextSearchFragment to a Hilt fragment component. Either onAttach overload wraps
 * the host context once and runs inject(), which creates the FragmentComponentManager under a lock
 * on first use and passes the cast fragment to AddressTextSearchFragmentInjector. getContext
 * returns the wrapper, the layout inflater is cloned onto a fragment-bound wrapper, and view
 * models come from a factory over the inherited one.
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

public abstract class AddressTextSearchHiltFragment extends BaseSnackbarFragment implements GeneratedComponentManager<Object> {
  /**
   * Volatile, together with componentLock, so that concurrent first calls to generatedComponent()
   * still produce one manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Stays false until the wrapper is built. It decides whether getContext may keep returning the
   * wrapper once super.getContext() becomes null.
   */
  private boolean hasBaseContext = false;

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      // Built once, from whatever context the fragment holds on the first call; later calls reuse
      // it.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Returns null before attach, or after detach when hasBaseContext is false, instead of
    // wrapping a missing context.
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
    // Views inflated for this fragment see a wrapper bound to it rather than the raw inflater
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // Guards against the double call that happens when both onAttach overloads run.
    if (!injected) {
      injected = true;
      ((AddressTextSearchFragmentInjector) generatedComponent()).injectAddressTextSearchFragment((AddressTextSearchFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails if the fragment was already wrapped for another activity, because a wrapper built for
    // the old activity would otherwise keep being returned.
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
