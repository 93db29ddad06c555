package com.priravik.priravik.feature.tariffs.priravik;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import cu.c_2;
import cu.d_2;
import cu.e_2;

import tariffs.carriers.PriravikCarriersPanelInjector;

import zt.g_2;

/**
 * Base for PriravikCarriersPanel. It injects once at attach, and getContext returns a wrapper made
 * from the first attached context and then kept.
 */
public abstract class Hilt_PriravikCarriersPanel extends BaseBottomSheetDialogFragment implements c_2 {
    private ContextWrapper contextWrapper;

    private boolean contextInitialized;

    private void initContextWrapper() {

        // Created once only. The first wrapper survives later attaches and detaches.
        if (contextWrapper == null) {
            contextWrapper = g_2.b(super.getContext(), this);
            contextInitialized = vt.a_2.a(super.getContext());
        }
    }

    public final g_2 getComponentManager() {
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
    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    /**
     * Injects the generated component into this fragment once; called from {@link #onAttach}.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((PriravikCarriersPanelInjector) U()).inject((PriravikCarriersPanel) e_2.a(this));
        }
    }

    @Override
    public final Object U() {
        return getComponentManager().U();
    }

    @Override
    public Context getContext() {
        // With no context and no prior attach, null is returned. After contextInitialized is set,
        // the stored wrapper is returned even though super may no longer have a context.
        if (super.getContext() == null && !contextInitialized) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return yt.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(android.content.Context context) {
        // Call super first; the wrapper is built from super.getContext(), which must already be
        // set.
        super.onAttach(context);

        initContextWrapper();
        // Each onAttach overload ends up here. The injected flag makes any repeat call do nothing.
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext yields a separate inflater, so the inflater from super is not altered.
        return inflater
                .cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // Since the wrapper is kept from the first attach, attaching to a different activity would
        // leave it stale. The check passes only with no wrapper yet or when g_2.d of it is this
        // activity.
        d_2.d(
                contextWrapper == null || g_2.d(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not"
                        + " be retained.");
        initContextWrapper();
        injectOnce();
    }

    private volatile g_2 componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

}
