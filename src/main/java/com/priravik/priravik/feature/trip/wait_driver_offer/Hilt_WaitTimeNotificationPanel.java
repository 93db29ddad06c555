/*
 * Base bottom-sheet fragment that hands its subclass to WaitTimeNotificationPanelInjector for
 * injection. Whichever onAttach overload runs first creates the context wrapper and injects, and
 * the other finds both already done. getContext and the cloned layout inflater expose that
 * wrapper, and ViewModels come from a factory wrapping the default one. A reattach to another
 * activity fails the state check in onAttach(Activity).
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
import garrerix.WaitTimeNotificationPanelInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

public abstract class Hilt_WaitTimeNotificationPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {
    /**
     * Built from the first attach context, then reused; never cleared on detach.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Only meaningful after the first attach. It lets getContext keep returning the wrapper once
     * the host context is gone.
     */
    private boolean disableGetContextFix = false;
    private boolean injected = false;

    private void initializeContextWrapper() {
        // First call wins: wrapper and flag stay as first computed, whatever context a later
        // attach brings.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
        // Volatile field plus a recheck under the lock: concurrent callers all get the same single
        // manager.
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
        // Subclasses can return a different manager; componentManager() creates one at most once.
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Flag set first so the two onAttach paths inject once. A wrong type from generatedComponent() throws
            // ClassCastException at the cast.
            this.injected = true;
            ((WaitTimeNotificationPanelInjector) generatedComponent()).injectWaitTimeNotificationPanel(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // Example: before any attach this returns null. After a detach with the flag false it also
        // returns null, and with the flag true it returns the stored wrapper.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The default factory stays as the base of the wrapping factory rather than being
        // discarded.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach(Context) calls onAttach(Activity) on androidx when an activity is
        // present, so these calls are normally no-ops by now.
        super.onAttach(context);
        initializeContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // A cloned inflater carries the wrapper, leaving the parent's context as it was.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        ContextWrapper wrapper = this.contextWrapper;
        // Accepted when no wrapper exists yet or when its activity is this same instance. Any
        // other activity makes the check fail with the given message.
        if (wrapper != null && FragmentComponentManager.findActivity(wrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.checkState(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        inject();
    }
}
