/*
 * Gives PriceDetailsPanel Hilt injection and a context tied to the fragment component. Each attach
 * wraps the host context the first time only and calls injectOnce. That method builds the
 * component through componentManager on first use, casts it to PriceDetailsPanelInjector and
 * injects the concrete panel. getContext and onGetLayoutInflater hand out the same wrapper, so
 * lookups and inflated views see the component. The wrapper survives detach, which is why a
 * re-attach must come from the same activity.
 */
package com.priravik.priravik.feature.order.price_details;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;


/**
 * The Hilt base of PriceDetailsPanel: its members are injected through the fragment component, which must
 * implement PriceDetailsPanelInjector.
 */
public abstract class Hilt_PriceDetailsPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  /**
   * False until the first wrap, afterwards the FragmentGetContextFix setting; it decides whether
   * getContext still returns the wrapper once super's context is null.
   */
  private boolean contextChecked;

  private boolean injected = false;

  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextChecked) {
      // Before any attach this is always the answer, since contextChecked is still false.
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Read once, from the same context as the wrapper; later attaches keep this first value.
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater from super is left unchanged. Views inflated through the clone get the context
    // from FragmentComponentManager.c.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // One manager is built even if two threads race: the second null check runs under
          // componentLock, and the volatile field publishes the result.
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  /**
   * Hook for subclasses to supply another manager; componentManager calls it at most once per
   * instance, under the lock.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Raised before the casts, so the two onAttach overloads or a second attach inject once
      // between them; a failed cast or injection is not retried.
      injected = true;
      PriceDetailsPanelInjector injector = (PriceDetailsPanelInjector) generatedComponent();
      PriceDetailsPanel unsafeFragment = (PriceDetailsPanel) UnsafeCasts.unsafeCast(this);
      injector.injectPriceDetailsPanel(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The dialog must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // Comes before initContextWrapper. On the first attach the wrapper is null and this passes;
    // later, FragmentComponentManager.findActivity(contextWrapper) must be this same activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
