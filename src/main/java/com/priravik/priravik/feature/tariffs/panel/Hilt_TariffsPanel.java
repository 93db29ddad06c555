/*
 * Base bottom sheet fragment for TariffsPanel that injects dependencies on attach and hands out
 * contexts wrapped with the fragment's component. Both onAttach overloads build the wrapper from
 * the first attached context and call injectOnce. The wrapper null check and the injected flag
 * make whichever overload runs second a no-op. getContext and onGetLayoutInflater both return
 * wrapped contexts, so views inflated through them reach this fragment's component. The component
 * manager is created lazily under a lock and shared by injection and generatedComponent.
 */
package com.priravik.priravik.feature.tariffs.panel;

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

import tariff.TariffsPanelInjector;

public abstract class Hilt_TariffsPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Built once from the first non-wrapped context and kept; it is never reset on detach.
     */
    private ContextWrapper contextWrapper;

    private boolean contextInitialized;

    private void initContextWrapper() {

        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Read once, when the wrapper is built; when true, getContext keeps returning the
            // wrapper even after super.getContext() turns null.
            contextInitialized = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Double-checked locking on the volatile field, so concurrent first calls build a single
        // manager.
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
            // Set before inject, so whichever onAttach overload runs second skips injection.
            injected = true;
            ((TariffsPanelInjector) generatedComponent()).inject((TariffsPanel) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: after detach super.getContext() is null; with contextInitialized false this
        // returns null, and with it true the kept wrapper is returned. contextInitialized is only
        // ever true once a wrapper exists.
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

        initContextWrapper();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call wraps the inflater anew, so views inflated through it get a context tied to
        // this fragment's component.
        return inflater
                .cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Copied before initContextWrapper runs, so the check sees a wrapper from an earlier
        // attach rather than one built now.
        ContextWrapper contextWrapper = this.contextWrapper;
        // Because the wrapper is never rebuilt, reattaching to another activity would keep the old
        // one. The condition holds only when no wrapper exists yet or its activity is this
        // activity.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        // Once the check passes, an existing wrapper is kept as is and injection repeats only if
        // it never ran.
        initContextWrapper();
        injectOnce();
    }

    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object lock = new Object();

    /**
     * Reset by nothing here, so injection happens once per fragment instance.
     */
    private boolean injected = false;

}
