/*
 * Gives the order panel fragments Hilt field injection and a context tied to their fragment
 * component. On attach, initContextWrapper wraps the host context once, and inject asks the lazily
 * built component to inject the concrete subclass. getContext and onGetLayoutInflater then hand
 * out that wrapper. The wrapper, the manager and the injected flag last for the instance's life,
 * so a later attach reuses them and must come from the same activity.
 */
package com.priravik.priravik.feature.order;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;


/**
 * Base of the order tab's OrderPanelFragment (through OrderBaseFragment) that sets up Hilt injection during
 * attach. Injection runs at most once per instance, on the first attach.
 */
public abstract class HiltOrderPanelFragment extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
    /**
     * Made on the first attach and never cleared, so getContext can keep returning it after
     * detach.
     */
    private ContextWrapper contextWrapper;
    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * False until the first wrap, then the FragmentGetContextFix setting read from that host
     * context; it can be true only once contextWrapper exists.
     */
    private boolean contextInjectionNeeded = false;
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
            contextInjectionNeeded = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public Context getContext() {
        // Without the fix flag a detached fragment reports no context
        if (super.getContext() == null && !contextInjectionNeeded) {
            return null;
        }
        // Reached while attached, or while detached with the flag true; in that case the wrapper
        // already exists, so nothing is wrapped from a null context.
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /** View models come from the app component's view-model map. */
    @Override
    public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /** Built once, under the lock, on first use. */
    @Override
    public final FragmentComponentManager componentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager is built, and
        // the second check under componentLock leaves racing threads with one manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    protected void inject() {
        if (!this.injected) {
            // Set before injecting, so the two onAttach overloads or a second attach inject only
            // once; if injection throws, it is not retried.
            this.injected = true;
            OrderPanelFragmentInjector injector = (OrderPanelFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent();
            // The order-service screen shares this base (through OrderBaseFragment).
            if (this instanceof com.priravik.priravik.feature.order_service.OrderServiceFragment) {
                injector.injectOrderServiceFragment((com.priravik.priravik.feature.order_service.OrderServiceFragment) this);
                return;
            }
            // Any other subclass is cast to OrderPanelFragment, and one that is neither type fails
            // here with ClassCastException.
            injector.injectOrderPanelFragment((OrderPanelFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before initContextWrapper: the first attach passes with a null wrapper, and
        // later ones must find this same activity behind it or get IllegalStateException.
        Preconditions.checkState(this.contextWrapper == null || FragmentComponentManager.findActivity(this.contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }
}
