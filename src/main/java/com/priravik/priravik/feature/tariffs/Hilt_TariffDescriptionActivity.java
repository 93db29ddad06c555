package com.priravik.priravik.feature.tariffs;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for TariffDescriptionActivity. Injection happens once, when the context first becomes
 * available, and the component manager is built lazily.
 */
public abstract class Hilt_TariffDescriptionActivity extends BaseActivity implements cu.c_2 {
    /**
     * volatile is needed so the unlocked read in getComponentManager sees a fully constructed
     * object.
     */
    private volatile zt.a_2 componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    Hilt_TariffDescriptionActivity() {
        // Done in the constructor so the listener exists before any context-available dispatch.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    private h_2 viewModelHolder;

    private void initViewModelHolder() {
        viewModelHolder = getComponentManager().b();
        if (viewModelHolder.b()) {
            viewModelHolder.c(getDefaultViewModelCreationExtras());
        }
    }

    public final zt.a_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    // The repeated null check under the lock keeps this to a single creation.
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates a new component manager instance.
     */
    protected zt.a_2 createComponentManager() {
        return new zt.a_2(this);
    }

    /**
     * Injects the generated component into this activity once its context is available.
     */
    protected void injectOnce() {
        if (!injected) {
            // Set first so a nested call returns early. A throwing inject is never retried.
            injected = true;
            ((TariffDescriptionInjector) U()).inject((TariffDescriptionActivity) cu.e_2.a(this));
        }
    }

    @Override
    public final Object U() {
        return getComponentManager().U();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null if onCreate did not get as far as initViewModelHolder.
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }

}
