/*
 * Base for AdditionalOptionsActivity that fills its injected fields once through the component
 * held by a lazily created ActivityComponentManager. A listener added in the constructor triggers
 * inject when the context becomes available. onCreate then takes the component's
 * SavedStateHandleHolder, seeding it with default creation extras if it is invalid, and onDestroy
 * clears it.
 */
package com.priravik.priravik.feature.options.additional;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltAdditionalOptionsActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    private volatile ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Prevents a second injection if inject is called again.
     */
    private boolean injected = false;

    /**
     * Set in onCreate; onDestroy clears it but does not null it.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    HiltAdditionalOptionsActivity() {
        addContextListener();
    }

    private void addContextListener() {
        // The listener only forwards to inject, so injection timing follows when the activity
        // dispatches context availability.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                HiltAdditionalOptionsActivity.this.inject();
            }
        });
    }

    protected void inject() {
        // The component is cast to AdditionalOptionsInjector, so it must implement that interface
        // or the cast throws.
        if (!this.injected) {
            this.injected = true;
            ((AdditionalOptionsInjector) generatedComponent()).inject((AdditionalOptionsActivity) UnsafeCasts.unsafeCast(this));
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
        setupSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SavedStateHandleHolder savedStateHandleHolder = this.savedStateHandleHolder;
        // The local copy and null check cover a destroy that happens without onCreate having set
        // the holder.
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    private void setupSavedStateHandle() {
        ActivityComponentManager componentManager = componentManager();
        this.savedStateHandleHolder = componentManager.getSavedStateHandleHolder();
        if (this.savedStateHandleHolder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    // Double-checked: the unlocked check is cheap once the manager is set, and the
                    // locked check stops two managers from being made.
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    /**
     * Subclasses may override this to supply another manager; componentManager caches the result.
     */
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }
}
