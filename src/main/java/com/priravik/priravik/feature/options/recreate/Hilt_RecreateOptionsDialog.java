/*
 * Adds injection to the RecreateOptionsDialog bottom sheet. On attach it wraps the host context,
 * then injects once through the component from a FragmentComponentManager built on demand. Context
 * and layout inflater lookups return wrappers bound to this fragment. The manager is made by the
 * overridable createComponentManager and cached by componentManager behind a lock.
 */
package com.priravik.priravik.feature.options.recreate;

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
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import recreateinjection.RecreateOptionsDialog_GeneratedInjector;

public abstract class Hilt_RecreateOptionsDialog extends BaseBottomSheetDialogFragment implements GeneratedComponentManager<Object> {
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    /**
     * Read only by getContext; it takes the flag value checked when the wrapper is built.
     */
    private boolean contextInjectionNeeded = false;
    private final Object componentLock = new Object();
    /**
     * Ensures inject runs its body only once across both onAttach overloads.
     */
    private boolean injected = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        inject();
    }

    private void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Evaluated once, together with the wrapper, against the first attached context.
            contextInjectionNeeded = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Without the fix flag a detached fragment reports no context
        if (super.getContext() == null && !contextInjectionNeeded) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // The clone keeps the inflater's factories but inflates with a context bound to this
        // dialog fragment.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    protected void inject() {
        // The flag is set before injecting; the component must implement
        // RecreateOptionsDialog_GeneratedInjector and this object must be a RecreateOptionsDialog,
        // or a cast throws.
        if (!this.injected) {
            this.injected = true;
            ((RecreateOptionsDialog_GeneratedInjector) generatedComponent()).inject((RecreateOptionsDialog) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory becomes the delegate of the returned factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach because no wrapper exists; reattaching this instance to
        // another activity fails with the message.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    public final FragmentComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    // Rechecked under the lock so racing callers share one manager; the volatile
                    // field makes it visible to them.
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected FragmentComponentManager createComponentManager() {
        // Override this to supply a different manager; componentManager calls it at most once per
        // instance.
        return new FragmentComponentManager(this);
    }
}
