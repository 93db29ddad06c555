/*
 * Gives MeetPointsPanel Hilt injection and a context tied to the fragment component. On each
 * attach, initContext wraps the host context the first time only. Then inject casts the lazily
 * built component to MeetPointsPanelInjector and injects the panel once. getContext and
 * onGetLayoutInflater return that same wrapper. Because the wrapper outlives detach,
 * onAttach(Activity) rejects a re-attach to another activity.
 */
package com.priravik.priravik.feature.other.braritix;

import android.app.Activity;
import android.content.ContextWrapper;

import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** The meet-point panel's Hilt base. */
public abstract class Hilt_MeetPointsPanel extends BottomSheetDialogFragment implements GeneratedComponentManagerHolder {
    private volatile FragmentComponentManager componentManager;

    /**
     * Stays false until initContext runs, then holds the FragmentGetContextFix setting read from
     * the first host context.
     */
    private boolean contextAvailable = false;

    private android.content.ContextWrapper contextWrapper;

    private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

    private final Object componentLock = new Object();

    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

    public final FragmentComponentManager componentManager() {
    // Double-checked locking on the volatile field, so createComponentManager runs at most once
    // even under concurrent calls.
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
    public android.content.Context getContext() {
    if (super.getContext() == null && !contextAvailable) {
      // With super's context gone and the flag false, a detached panel reports no context rather
      // than the kept wrapper.
      return null;
    }
    initContext();
    return contextWrapper;
  }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

    /**
     * Creates the component manager. Subclasses may override this.
     */
    protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

    protected void inject() {
    if (!injected) {
      // The flag is set first, so the Context and Activity overloads of onAttach inject only once
      // between them; a subclass that is not MeetPointsPanel fails the cast with
      // ClassCastException.
      injected = true;
      ((MeetPointsPanelInjector) generatedComponent()).inject((MeetPointsPanel) UnsafeCasts.unsafeCast(this));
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
    // FragmentComponentManager.createContextWrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

    @Override
    public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // The wrapper read here is from an earlier attach: null on the first, so the check passes;
    // otherwise a different activity throws IllegalStateException.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
