package com.priravik.priravik.feature.tariffs.extended_car_tariffs;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for ExtendedCarTariffsActivity. Injection runs once on the first context-available
 * callback, and the component manager is created lazily and then reused.
 */
public abstract class Hilt_ExtendedCarTariffsActivity extends BaseActivity implements cu.c_2 {
    /**
     * volatile lets the first, unlocked check in getComponentManager safely observe a published
     * instance.
     */
    private volatile zt.a_2 componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_ExtendedCarTariffsActivity() {
        // Must run in the constructor so the listener is added before the context first becomes
        // available.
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
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    // The second null check under componentManagerLock ensures only one instance
                    // is ever created.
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
            // Flag first, so re-entry is a no-op. If inject throws, there is no second attempt.
            injected = true;
            ((ExtendedCarTariffsInjector) U()).inject((ExtendedCarTariffsActivity) cu.e_2.a(this));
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
        // Null only if onCreate stopped before initViewModelHolder.
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }

}
