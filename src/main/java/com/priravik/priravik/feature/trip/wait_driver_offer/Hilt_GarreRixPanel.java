/*
 * Uses GarreRixPanelInjector for injection. getContext and onGetLayoutInflater expose wrappers
 * built around the host context, and the ViewModel factory wraps the default one. Both onAttach
 * overloads share one path: build the wrapper, then inject. Guards keep the repeat call from
 * androidx's forwarding harmless, and onAttach(Activity) rejects reattachment to a different
 * activity. Component, wrapper and flags all live on this instance and are never reset.
 */
package com.priravik.priravik.feature.trip.wait_driver_offer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;
import garrerix.GarreRixPanelInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Base for GarreRixPanel. It wraps the fragment's context and injects the fragment once, on
 * first attach.
 */
public abstract class Hilt_GarreRixPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Created on first attach and kept for the fragment's lifetime, even across a detach.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Fixed on first attach. When true, getContext keeps returning the wrapper after the host
     * context is gone.
     */
    private boolean disableGetContextFix = false;
    private boolean injected = false;

    private void initializeContextWrapper() {
        // Later calls return at once, so a reattach never rebuilds the wrapper or rereads the
        // flag.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Lock-free fast path once the manager exists; the locked recheck prevents a second
        // creation.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        // Override point; componentManager() invokes it at most once per fragment.
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the call because both onAttach overloads reach inject(). The cast throws
            // ClassCastException if generatedComponent() returns another type.
            this.injected = true;
            ((GarreRixPanelInjector) generatedComponent()).injectGarreRixPanel(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Trace: unattached means super is null and the flag is false, so this returns null.
        // Detached with the flag true skips the return and yields the kept wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass factory, passing this fragment as owner.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // On androidx this super call forwards to onAttach(Activity) when an activity hosts the
        // fragment, so both steps below normally hit their guards.
        super.onAttach(context);
        initializeContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone holds the wrapped context, so inflated views get it while the parent inflater
        // stays untouched.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        ContextWrapper wrapper = this.contextWrapper;
        // Null wrapper: first attach, always accepted. Otherwise the activity found from the
        // wrapper must be the identical instance, or the check below fails with its message.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        inject();
    }
}
