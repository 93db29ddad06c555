package com.priravik.priravik.feature.splash;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for SplashScreen. Injection runs once, on the first context-available callback, and the
 * component manager is created lazily and then shared.
 */
public abstract class Hilt_SplashScreen extends BaseActivity implements cu.c_2 {
    /**
     * Must stay volatile so the unlocked first check in getComponentManager never sees a partly
     * built object.
     */
    private volatile zt.a_2 componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    Hilt_SplashScreen() {
        // Registered in the constructor so the listener is in place before the context first
        // becomes available.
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
                    // Created at most once, because a second null check runs under the lock.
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
            // Set before inject, so a re-entrant call does nothing. If inject throws, the flag
            // stays true and injection is not retried.
            injected = true;
            ((SplashScreenInjector) U()).inject((SplashScreen) cu.e_2.a(this));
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
        // Null only when onCreate never reached initViewModelHolder.
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }

}
