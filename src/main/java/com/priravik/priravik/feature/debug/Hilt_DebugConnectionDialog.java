/*
 * Injects DebugConnectionDialog from the Hilt fragment component and gives the dialog a context
 * wrapped by FragmentComponentManager. Both onAttach overloads first build that wrapper, then run
 * the one-time injection. The component manager is created lazily, under a lock, and
 * generatedComponent reads it from there. getContext hands out the wrapper rather than the host's
 * own context.
 */
package com.priravik.priravik.feature.debug;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for DebugConnectionDialog: the dialog is injected once, from the fragment component of the
 * screen that shows it.
 */
public abstract class Hilt_DebugConnectionDialog extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that the unlocked first check in componentManager() sees a reference another
   * thread set fully.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  /**
   * Taken from FragmentGetContextFix when the wrapper is built; while false, getContext returns
   * null once the fragment has no context of its own.
   */
  private boolean contextChecked;

  /**
   * Shared by both onAttach overloads, so the dialog's fields are filled at most once per
   * instance.
   */
  private boolean injected = false;

  Hilt_DebugConnectionDialog() {}

  @Override
  public Context getContext() {
    // Before the first attach, contextChecked is still false, so this returns null instead of
    // building a wrapper around a null context.
    if (super.getContext() == null && !contextChecked) {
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
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectDialogOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The inflater from super is left unchanged. Views inflated through the clone get the context
    // from FragmentComponentManager.createContextWrapper instead.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check inside the lock lets two threads that both saw null still create
      // only one manager.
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

  protected void injectDialogOnce() {
    if (!injected) {
      // Set before the cast and injection, so a failure there is not retried on a later attach.
      injected = true;
      // The fragment component must implement DebugConnectionDialogInjector, or this cast throws
      // ClassCastException.
      DebugConnectionDialogInjector injector = (DebugConnectionDialogInjector) generatedComponent();
      DebugConnectionDialog unsafeDialog = (DebugConnectionDialog) UnsafeCasts.unsafeCast(this);
      injector.injectDialog(unsafeDialog);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The dialog must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // Evaluated before initContextWrapper. On the first attach the wrapper is null and this
    // passes; later, the activity found from the wrapper must be this one.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectDialogOnce();
  }
}
