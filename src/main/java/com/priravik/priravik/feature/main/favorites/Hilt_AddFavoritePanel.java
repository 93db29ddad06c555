/*
 * Hooks Dagger Hilt injection into the add-favorite bottom-sheet panel. Attaching wraps the host
 * context and injects an AddFavoritePanel once through AddFavoritePanelInjector, taken from this
 * panel's component. The component manager is built lazily through the overridable
 * createComponentManager hook. getContext, the inflater and the view-model factory all go through
 * Hilt helpers, and a retained panel reattached to a different activity fails a state check.
 */
package com.priravik.priravik.feature.main.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import favorites.AddFavoritePanelInjector;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class Hilt_AddFavoritePanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
  /**
   * Built once from the first host context and kept for the panel's life.
   */
  private ContextWrapper contextWrapper;

  /**
   * True when the get-context fix flag is disabled; lets getContext return the wrapper after
   * detach.
   */
  private boolean contextChecked = false;

  /**
   * volatile for the double-checked creation in componentManager().
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Both onAttach overloads call this; the null check makes the second call a no-op.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  // Created lazily under a lock so that only one manager is ever built.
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
    // Example: detached with the flag false, super.getContext() is null and callers get null; with
    // the flag true they get the old wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's fragment factory wraps the default factory passed in as its delegate.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Overridable hook; called at most once, inside the lock in componentManager().
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Uses this panel's own generatedComponent() rather than a cast of the panel. The flag is set first, so the two
   * onAttach overloads inject once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AddFavoritePanelInjector) generatedComponent()).inject((AddFavoritePanel) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Inflated views get a wrapper bound to this panel's component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // A null wrapper means first attach; otherwise it must resolve to the same activity or the
    // check fails.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
