/*
 * Sets up dependency injection for VoIpCallActivity. The constructor registers a context listener,
 * and the first context callback runs injectLazily, which casts the activity component to
 * VoIpCallActivityInjector and fills the activity. The component manager is created once, on first
 * use, behind a lock, and backs both injection and the default view-model factory. onCreate takes
 * the component's saved-state holder, and onDestroy clears it.
 */
package com.priravik.priravik.feature.voip;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's generated base of VoIpCallActivity: it injects the
 * activity once, when its context first becomes available.
 */
public abstract class Hilt_VoIpCallActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the unlocked first check in componentManager() sees a manager fully built by
     * another thread.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    private SavedStateHandleHolder savedStateHandleHolder;

    Hilt_VoIpCallActivity() {
        // Registering in the constructor means the listener is in place before the activity's
        // context first becomes available, so injection never misses that callback.
        registerOnContextAvailableListener();
    }

    private void registerOnContextAvailableListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                injectLazily();
            }
        });
    }

    private void initSavedStateHandle() {
        SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
        this.savedStateHandleHolder = holder;
        // An invalid holder gets the activity's default view-model creation extras; a valid one
        // keeps the extras it already has.
        if (holder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Runs at most once per activity, from inside the lock in componentManager().
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    protected void injectLazily() {
        if (!this.injected) {
            // Set before the call so a repeated or reentrant trigger does nothing. The cast throws
            // ClassCastException if generatedComponent() returns another type.
            this.injected = true;
            ((VoIpCallActivityInjector) generatedComponent()).inject((VoIpCallActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Comes after super.onCreate, by which point injection has already run and the component
        // exists.
        initSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached initSavedStateHandle, so there is nothing to clear.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
