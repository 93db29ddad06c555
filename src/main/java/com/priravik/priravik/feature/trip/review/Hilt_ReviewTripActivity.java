package com.priravik.priravik.feature.trip.review;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.UnsafeCasts;
import cu.c_2;
import yt.DefaultViewModelFactories;
import zt.h_2;

/**
 * Base for ReviewTripActivity. It injects the activity once, when its context first becomes
 * available.
 */
public abstract class Hilt_ReviewTripActivity extends BaseActivity implements c_2 {
    /**
     * Volatile so the unlocked read in componentManager() never sees a half-built manager.
     */
    private volatile zt.a_2 componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    private h_2 savedStateHandleHolder;

    Hilt_ReviewTripActivity() {
        // Listener must be registered before the context exists, so it is done in the constructor.
        registerOnContextAvailableListener();
    }

    private void registerOnContextAvailableListener() {
        addOnContextAvailableListener(new d.OnContextAvailableListener() {
            @Override
            public void a(Context context) {
                injectLazily();
            }
        });
    }

    private void initSavedStateHandle() {
        h_2 holder = componentManager().b();
        this.savedStateHandleHolder = holder;
        if (holder.b()) {
            this.savedStateHandleHolder.c(getDefaultViewModelCreationExtras());
        }
    }

    /**
     * Double-checked locking gives at most one manager per activity instance.
     */
    public final zt.a_2 componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected zt.a_2 createComponentManager() {
        return new zt.a_2(this);
    }

    protected void injectLazily() {
        // Flag set first so repeated or reentrant triggers skip injection. The cast throws
        // ClassCastException if U() returns another type.
        if (!this.injected) {
            this.injected = true;
            ((ReviewTripActivityInjector) U()).r(UnsafeCasts.a(this));
        }
    }

    @Override
    public final Object U() {
        return componentManager().U();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs after super.onCreate. componentManager() creates the manager if no earlier call
        // has.
        initSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when onCreate never got as far as initSavedStateHandle.
        h_2 holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.a();
        }
    }
}
