/*
 * Fragment base whose component manager, created lazily and at most once under a lock, supplies
 * the component that injectOnce casts to PriravikCarriersPanelInjector. The two onAttach overloads
 * share the same steps: build the wrapper if absent, then inject. Their guards mean a second
 * invocation changes nothing. onGetLayoutInflater wraps every inflater it returns, and
 * getDefaultViewModelProviderFactory wraps the superclass factory, so inflated views and view
 * model creation both go through the component. getContext falls back to null only when no wrapper
 * may be kept.
 */
package com.priravik.priravik.feature.tariffs.priravik;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import tariffs.carriers.PriravikCarriersPanelInjector;

/**
 * Base for PriravikCarriersPanel. It injects once at attach, and getContext returns a wrapper made
 * from the first attached context and then kept.
 */
public abstract class Hilt_PriravikCarriersPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Null until the first initContextWrapper call; after that it is reused for the fragment's
     * lifetime.
     */
    private ContextWrapper contextWrapper;

    /**
     * Stays false unless the flag read in initContextWrapper says the getContext fix is disabled.
     */
    private boolean contextInitialized;

    private void initContextWrapper() {

        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Evaluated only alongside wrapper creation, so a later change in that flag has no
            // effect on this fragment.
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // The outer test avoids locking after creation, and the inner test under the lock prevents
        // two managers from being built.
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager instance.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /**
     * Injects the generated component into this fragment once; called from {@link #onAttach}.
     */
    protected void injectOnce() {
        if (!injected) {
            // Flag flips before inject, so re-entry during injection or a second onAttach does not
            // inject again.
            injected = true;
            ((PriravikCarriersPanelInjector) generatedComponent()).inject((PriravikCarriersPanel) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Trace: detached with the flag false gives null; detached with the flag true returns the
        // kept wrapper; attached builds the wrapper if needed and returns it.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);

        // Here only as a second path: if the other overload already ran, both calls below do
        // nothing.
        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // A fresh wrapper around the inflater is made on each call; the cached contextWrapper is
        // not used here.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Local copy taken before initContextWrapper, so the check compares against the wrapper
        // from a previous attach.
        ContextWrapper contextWrapper = this.contextWrapper;
        // Since the wrapper is kept from the first attach, attaching to a different activity would
        // leave it stale. The check passes only with no wrapper yet or when its activity is this
        // activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        // If the check passed, these reuse the existing wrapper and skip injection already done.
        initContextWrapper();
        injectOnce();
    }

    /**
     * Volatile to make the double-checked read in componentManager() see a complete object.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

}
