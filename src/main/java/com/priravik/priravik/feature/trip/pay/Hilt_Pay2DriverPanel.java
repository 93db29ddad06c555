/*
 * Base list bottom-sheet fragment that injects its subclass through Pay2DriverPanelInjector and
 * presents a wrapped context in place of the host's. The first attach, through either onAttach
 * overload, fixes the ContextWrapper and the getContext flag. getContext, onGetLayoutInflater and
 * the ViewModel factory all route through that wrapper or the lazily built
 * FragmentComponentManager. A reattach to another activity is rejected.
 */
package com.priravik.priravik.feature.trip.pay;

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
import paydriver.Pay2DriverPanelInjector;

public abstract class Hilt_Pay2DriverPanel extends BottomSheetListDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Set once on first attach and reused by getContext and the activity check, even after detach.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Read from the first attach context. It decides whether getContext still answers after the
     * host context is gone.
     */
    private boolean disableGetContextFix = false;
    private boolean injected = false;

    private void initializeContextWrapper() {
        // Guarded so the wrapper and flag come from the first attach only; a later reattach
        // changes neither.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final FragmentComponentManager componentManager() {
        // The unlocked check keeps the common path cheap, and the locked recheck creates at most
        // one manager.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public Context getContext() {
        // Before the first attach the flag is false and super is null, so this returns null. After
        // a detach it returns null unless the flag was set, in which case the old wrapper comes
        // back.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory is wrapped with this fragment as owner, not replaced.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the call so the two onAttach paths inject only once. A wrong type from
            // generatedComponent() throws ClassCastException at the cast.
            this.injected = true;
            ((Pay2DriverPanelInjector) generatedComponent()).injectPay2DriverPanel(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(Context) forwards to onAttach(Activity) when the host has an activity, so
        // injection usually runs there first and these calls find the guards already set.
        super.onAttach(context);
        initializeContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // A clone carries the wrapped context, and the parent inflater is left as it was.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        ContextWrapper wrapper = this.contextWrapper;
        // Passes on a first attach, when the wrapper is null, or when the wrapper resolves to this
        // same activity instance. A different instance fails the check with the message below.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        inject();
    }
}
