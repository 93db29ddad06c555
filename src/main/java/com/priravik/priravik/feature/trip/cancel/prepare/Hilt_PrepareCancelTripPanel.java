package com.priravik.priravik.feature.trip.cancel.prepare;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import cancelprepare.PrepareCancelTripPanelInjector;
import cu.Preconditions;
import cu.UnsafeCasts;
import cu.c_2;
import yt.DefaultViewModelFactories;
import zt.FragmentComponentManager;

/**
 * Base for PrepareCancelTripPanel. It wraps the fragment's context and injects the fragment once,
 * on first attach.
 */
public abstract class Hilt_PrepareCancelTripPanel extends BaseBottomSheetDialogFragment implements c_2 {
    private ContextWrapper contextWrapper;
    /**
     * Volatile for the double-checked locking in componentManager().
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean disableGetContextFix = false;
    private boolean injected = false;

    private void initializeContextWrapper() {
        // Built once and kept for the fragment's life. disableGetContextFix is read only at this
        // moment, not on later attaches.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.b(super.getContext(), this);
            this.disableGetContextFix = vt.a_2.a(super.getContext());
        }
    }

    public final FragmentComponentManager componentManager() {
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
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the call because both onAttach overloads call inject(). The cast throws
            // ClassCastException if U() returns another type.
            this.injected = true;
            ((PrepareCancelTripPanelInjector) U()).k(UnsafeCasts.a(this));
        }
    }

    @Override
    public final Object U() {
        return componentManager().U();
    }

    @Override
    public Context getContext() {
        // Returns null only while detached with disableGetContextFix false. Otherwise callers get
        // the wrapper, never the raw context.
        if (super.getContext() == null && !this.disableGetContextFix) {
            return null;
        }
        initializeContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        // androidx Fragment.onAttach(Context) calls onAttach(Activity) when an activity hosts it.
        // Each step here is a no-op the second time.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // cloneInContext returns a new inflater, so the one from super is left unchanged.
        return inflater.cloneInContext(FragmentComponentManager.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        ContextWrapper wrapper = this.contextWrapper;
        // The first attach always passes because the wrapper is still null. The wrapper is never
        // cleared, so reattaching to a different activity fails the check.
        if (wrapper != null && FragmentComponentManager.d(wrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.d(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        inject();
    }
}
