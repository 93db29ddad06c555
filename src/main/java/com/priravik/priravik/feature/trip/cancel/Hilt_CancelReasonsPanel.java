package com.priravik.priravik.feature.trip.cancel;

import android.app.Activity;
import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import cu.c_2;
import cu.d_2;
import cu.e_2;

import cancelinjection.CancelReasonsPanelInjector;

import zt.g_2;

public abstract class Hilt_CancelReasonsPanel extends BottomSheetListDialogFragment implements c_2 {
    private volatile g_2 componentManager;

    private boolean contextAvailable = false;

    private android.content.ContextWrapper contextWrapper;

    private void initContext() {
    // The wrapper and contextAvailable are set once; later calls keep the first values.
    if (contextWrapper == null) {
      contextWrapper = g_2.b(super.getContext(), this);
      contextAvailable = vt.a_2.a(super.getContext());
    }
  }

    private final Object componentLock = new Object();

    private boolean injected = false;

    @Override
    public final Object U() {
    return getComponentManager().U();
  }

    public final g_2 getComponentManager() {
    if (componentManager == null) {
      // Double-checked locking: the volatile field makes the unlocked read see a fully built
      // manager, and the inner check prevents a second instance.
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

    @Override
    public android.content.Context getContext() {
    // Returns null only when there is neither a host context nor a recorded one; otherwise it
    // returns the wrapper, never the raw host context.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.b(this,
        super.getDefaultViewModelProviderFactory());
  }

    /**
     * Creates the component manager. Subclasses may override this.
     */
    protected g_2 createComponentManager() {
    return new g_2(this);
  }

    protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second onAttach does not inject again.
      injected = true;
      ((CancelReasonsPanelInjector) U()).inject((CancelReasonsPanel) e_2.a(this));
    }
  }

    @Override
    public void onAttach(android.content.Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

    @Override
    public android.view.LayoutInflater onGetLayoutInflater(android.os.Bundle savedInstanceState) {
    android.view.LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // cloneInContext keeps the inflater's settings but gives inflated views the context from
    // g_2.c.
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

    @Override
    public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // The wrapper is never rebuilt, so a later attach must bring the same activity the cached
    // wrapper came from.
    d_2.d(
        contextWrapper == null || g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
