package com.priravik.priravik.feature.trip.pay;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import cu.Preconditions;
import cu.UnsafeCasts;
import cu.c_2;
import paydriver.Pay2DriverPanelInjector;
import yt.DefaultViewModelFactories;
import zt.FragmentComponentManager;

/**
 * Base for Pay2DriverPanel. It wraps the fragment's context and injects the fragment once, on
 * first attach.
 */
public abstract class Hilt_Pay2DriverPanel extends BottomSheetListDialogFragment implements c_2 {
    private ContextWrapper contextWrapper;
    /**
     * Volatile so the unlocked null check in componentManager() sees a fully built manager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean disableGetContextFix = false;
    private boolean injected = false;

    private void initializeContextWrapper() {
        // Built once and reused on every later attach. disableGetContextFix is captured only here.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.b(super.getContext(), this);
            this.disableGetContextFix = vt.a_2.a(super.getContext());
        }
    }

    @Override
    public final Object U() {
        return componentManager().U();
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

    @Override
    public Context getContext() {
        if (super.getContext() == null && !this.disableGetContextFix) {
            // Null only while detached and disableGetContextFix is false. In every other case the
            // cached wrapper is returned.
            return null;
        }
        initializeContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.b(this, super.getDefaultViewModelProviderFactory());
    }

    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    protected void inject() {
        if (!this.injected) {
            // Set before the call so the two onAttach paths inject only once. A wrong type from
            // U() throws ClassCastException at the cast.
            this.injected = true;
            ((Pay2DriverPanelInjector) U()).G(UnsafeCasts.a(this));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initializeContextWrapper();
        // Fragment.onAttach(Context) already calls onAttach(Activity) when an activity hosts the
        // fragment. Repeating these calls does nothing.
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Returns a fresh clone, so the inflater from super is not modified.
        return inflater.cloneInContext(FragmentComponentManager.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        boolean sameActivity = true;
        ContextWrapper wrapper = this.contextWrapper;
        // Nothing resets the wrapper. A second attach is accepted only for the same activity, and
        // the first attach passes because the wrapper is null.
        if (wrapper != null && FragmentComponentManager.d(wrapper) != activity) {
            sameActivity = false;
        }
        Preconditions.d(sameActivity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeContextWrapper();
        inject();
    }
}
