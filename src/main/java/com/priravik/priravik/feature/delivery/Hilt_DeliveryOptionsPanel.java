/*
 * Base for DeliveryOptionsPanel, a bottom sheet dialog, that injects its dependencies when
 * attached and gives it a fragment-scoped context. Both onAttach overloads build one context
 * wrapper from the host context. They then call inject, which resolves the component through a
 * lazily created FragmentComponentManager and passes the panel to DeliveryOptionsPanelInjector one
 * time. getContext returns that wrapper instead of the raw context. onGetLayoutInflater wraps
 * inflaters the same way. View models use the Hilt fragment factory.
 */
package com.priravik.priravik.feature.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import order.DeliveryOptionsPanelInjector;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DeliveryOptionsPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Host context wrapped together with this fragment. initContext builds it once, and getContext
   * returns it from then on.
   */
  private ContextWrapper componentContext;

  private boolean contextInjected = false;

  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // When the flag reports the fix as disabled, this is true, and getContext keeps returning
      // the wrapper even after super.getContext() turns null.
      contextInjected = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  // Lazily creates the component manager with double-checked locking.
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((DeliveryOptionsPanelInjector) generatedComponent()).inject((DeliveryOptionsPanel) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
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
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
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
    // Clones the inflater around a component-aware wrapper, so views inflated for this panel see
    // the fragment's context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(android.app.Activity activity) {
    super.onAttach(activity);
    // Throws IllegalStateException if the fragment is attached again to a different activity than
    // the one its wrapper came from. A first attach passes because componentContext is still null.
    Preconditions.checkState(
        componentContext == null
            || FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! "
          + "Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
