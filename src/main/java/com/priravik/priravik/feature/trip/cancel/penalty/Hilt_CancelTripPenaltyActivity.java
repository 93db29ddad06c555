package com.priravik.priravik.feature.trip.cancel.penalty;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.UnsafeCasts;
import cu.c_2;
import yt.DefaultViewModelFactories;
import zt.h_2;

/**
 * Base for CancelTripPenaltyActivity. It injects the activity once, when its context first becomes
 * available.
 */
public abstract class Hilt_CancelTripPenaltyActivity extends BaseActivity implements c_2 {
    /**
     * Volatile so a thread that reads a non-null value also sees a fully built manager.
     */
    private volatile zt.a_2 componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    private h_2 savedStateHandleHolder;

    Hilt_CancelTripPenaltyActivity() {
        // Registered in the constructor so the listener exists before the context becomes
        // available.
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
     * Double-checked locking gives one manager per instance. The lock is only taken while the
     * field is still null.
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
        if (!this.injected) {
            // Set before the call so a repeated or reentrant trigger does nothing. The cast throws
            // ClassCastException if U() returns another type.
            this.injected = true;
            ((CancelTripPenaltyActivityInjector) U()).injectActivity(UnsafeCasts.a(this));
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
        // Runs after super.onCreate. componentManager() creates the manager here if nothing has
        // yet.
        initSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached initSavedStateHandle, hence the check.
        h_2 holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.a();
        }
    }
}
