/*
 * Adds Hilt field injection to PremiumProgramFragment. On attach, the host context is wrapped and
 * a FragmentComponentManager is built lazily. Its generated component is cast to
 * PremiumProgramFragmentInjector and injects the fragment exactly once. getContext and the layout
 * inflater hand out component-aware wrappers rather than the raw context. The view model factory
 * is routed through Hilt's default fragment factories. Both onAttach overloads run the same
 * initContext-then-inject sequence, and the injected flag keeps a second run from injecting again.
 */
package com.priravik.priravik.feature.premium;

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

/** Base fragment that sets up Hilt injection for {@link PremiumProgramFragment}. */
public abstract class PremiumProgramFragmentBase extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
  /** The Context wrapper used by the injector. */
  private ContextWrapper contextWrapper;

  // When set, getContext() keeps returning the wrapper after the fragment is detached.
  private boolean contextChecked = false;

  /**
   * Volatile, so the unlocked first check in componentManager sees a fully built manager once
   * another thread has published it.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Goes through componentManager(), so the first call here may create the manager.
   */
  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Built once, under the lock, on first use. */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Rechecked under the lock so two threads that both saw null don't each build a separate
        // manager.
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  /**
   * Builds the wrapper only once; a later attach reuses it, which is why onAttach(Activity)
   * requires the host activity to be unchanged.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // The flag is read from the same base context at the moment the wrapper is first built.
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Detached with the fix active: returns null, as a plain fragment would, instead of the old
    // wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // On attach, Android calls onAttach(Context), which then calls onAttach(Activity) when there
    // is a host activity, so this sequence runs twice and injectFragment's flag makes the second
    // injection a no-op.
    initContext();
    injectFragment();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this inflater get a wrapper bound to this fragment rather than the
    // bare inflater context.
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * The flag is set before the component call, so a nested or later attach cannot inject twice.
   */
  protected void injectFragment() {
    if (!injected) {
      injected = true;
      ((PremiumProgramFragmentInjector) generatedComponent())
          .injectFragment((PremiumProgramFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  // Injection runs only once.
  private boolean injected = false;

  @Override
  public void onAttach(final Activity activity) {
    super.onAttach(activity);
    final ContextWrapper wrapper = contextWrapper;
    // Fails fast when a wrapper already exists for a different activity, e.g. a fragment kept
    // across recreation and reattached to the new activity.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectFragment();
  }

}
