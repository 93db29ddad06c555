/*
 * Bottom-sheet base that injects CalsavoWalletTopUpPanel through CalsavoWalletTopUpPanelInjector
 * when it attaches, after wrapping the host context in one bound to this fragment. Its component
 * manager comes from the overridable createComponentManager and is built once under a lock. The
 * onAttach(Activity) path also checks that the host activity has not changed.
 */
package com.priravik.priravik.feature.calsavo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_CalsavoWalletTopUpPanel extends BottomSheetListDialogFragment
    implements GeneratedComponentManagerHolder {
  /**
   * Created on the first attach or getContext call and kept for the fragment's life, including
   * later re-attaches.
   */
  private ContextWrapper componentContext;

  /**
   * True when FragmentGetContextFix reports the fix disabled, which makes getContext return the
   * wrapper even after the platform context is gone.
   */
  private boolean contextSet = false;

  /**
   * Volatile for the double-checked creation in componentManager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  private void injectIfNecessaryContext() {
    if (componentContext == null) {
      // Built once from the current platform context, so the first attach decides which activity
      // it wraps.
      this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextSet = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }


  @Override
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

  @Override
  public Context getContext() {
    // Returns null when the platform context is null and contextSet is false.
    if (super.getContext() == null && !contextSet) {
      return null;
    }
    injectIfNecessaryContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Returns a new component manager.
   *
   * <p>Override this method if you need custom component manager initialization.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    // Set before calling the injector, so a repeated or re-entrant call does not inject twice, and
    // a failed injection is not retried.
    if (!injected) {
      injected = true;
      ((CalsavoWalletTopUpPanelInjector) generatedComponent()).injectPanel((CalsavoWalletTopUpPanel) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNecessaryContext();
    inject();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater is cloned with a wrapper so views it inflates resolve this fragment's
    // component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A fragment must not be re-attached to a different activity than its wrapped context.
    ContextWrapper wrappedContext  = componentContext;
    // Throws IllegalStateException when a prior attach wrapped a context from a different
    // activity.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    injectIfNecessaryContext();
    inject();
  }
}
