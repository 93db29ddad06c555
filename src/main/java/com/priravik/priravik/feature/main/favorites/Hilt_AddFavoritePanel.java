package com.priravik.priravik.feature.main.favorites;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import favorites.AddFavoritePanelInjector;

import cu.c_2;
import cu.d_2;
import cu.e_2;

import zt.g_2;

public abstract class Hilt_AddFavoritePanel extends BottomSheetListDialogFragment implements c_2 {
  private ContextWrapper contextWrapper;

  private boolean contextChecked = false;

  /**
   * Must stay volatile so the double-checked lock in getComponentManager publishes a fully built
   * manager across threads.
   */
  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * The wrapper is built once and never reset, so a later attach keeps the first one.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  /**
   * Each call goes through getComponentManager, so the first caller builds the manager.
   */
  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  // Created lazily under a lock so that only one manager is ever built.
  public final g_2 getComponentManager() {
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
    // Before the first attach, the base context is null and the flag is unset, so null is returned
    // instead of building a wrapper.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Overridable factory, called at most once per panel and only while holding componentLock.
   */
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  /**
   * Uses this panel's own U() rather than a lookup through e_2. The flag is set first, so the two
   * onAttach overloads inject once.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((AddFavoritePanelInjector) U()).inject((AddFavoritePanel) e_2.a(this));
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
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Fails when a wrapper from an earlier attach does not match this activity, because the cached
    // wrapper is never rebuilt.
    d_2.d(wrapper == null || g_2.d(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
