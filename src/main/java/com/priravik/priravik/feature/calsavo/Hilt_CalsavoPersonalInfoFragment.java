/*
 * Hooks the CreateCalsavoPersonalInfoFragment subclass into Hilt. On attach it first wraps the
 * host context in a wrapper bound to this fragment, then injects through
 * CalsavoPersonalInfoFragmentInjector. getContext and the layout inflater hand out such wrappers,
 * so lookups through them reach this fragment's component, and both the wrapper and the injected
 * flag survive re-attaches.
 */
package com.priravik.priravik.feature.calsavo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Keeps its own component manager; inject casts its component to the fragment's injector once.
 */
public abstract class Hilt_CalsavoPersonalInfoFragment extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
  /**
   * Built on the first attach or getContext call and never reset, so the first host activity stays
   * wrapped.
   */
  private ContextWrapper componentContext;

  /**
   * Holds the FragmentGetContextFix result; when true, getContext keeps returning the wrapper
   * after the platform context turns null.
   */
  private boolean contextSet = false;

  private boolean injected = false;

  /**
   * Volatile so the double-checked creation in componentManager publishes a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void injectIfNecessary() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextSet = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With a null platform context, null comes back unless contextSet is true, in which case the
    // stored wrapper is returned.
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
    // The inflater is cloned with a wrapper so views it inflates resolve this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // Guarded so inject runs once even when both onAttach overloads run for the same attach.
    if (!injected) {
      injected = true;
      ((CalsavoPersonalInfoFragmentInjector) generatedComponent()).injectPersonalInfoFragment((CreateCalsavoPersonalInfoFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A fragment must not be re-attached to a different activity than its wrapped context.
    ContextWrapper wrappedContext  = componentContext;
    // Throws IllegalStateException when an earlier attach wrapped a context whose activity differs
    // from this one.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    injectIfNecessary();
    inject();
  }
}
