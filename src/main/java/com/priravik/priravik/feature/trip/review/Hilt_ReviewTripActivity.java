/*
 * Base activity that injects its subclass through ReviewTripActivityInjector once the activity's
 * context is available. A listener registered in the constructor triggers injectLazily during
 * super.onCreate. initSavedStateHandle then pulls the SavedStateHandleHolder from the same lazily
 * built ActivityComponentManager. onDestroy clears that holder, so the holder's lifetime matches
 * the activity's.
 */
package com.priravik.priravik.feature.trip.review;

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

public abstract class Hilt_ReviewTripActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a thread that skips the lock still sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    private boolean injected = false;
    /**
     * Null until onCreate runs; onDestroy treats null as nothing to clear.
     */
    private SavedStateHandleHolder savedStateHandleHolder;

    Hilt_ReviewTripActivity() {
        // Registered here so that the first context dispatch, not a later lifecycle call, performs
        // injection.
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
        // An invalid holder receives this activity's default ViewModel creation extras; a valid
        // one is left unchanged.
        if (holder.isInvalid()) {
            this.savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        // Checked twice, outside and inside the lock, so racing threads cannot create two
        // managers.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected ActivityComponentManager createComponentManager() {
        // Subclasses may supply another manager here; componentManager() calls it at most once.
        return new ActivityComponentManager(this);
    }

    protected void injectLazily() {
        // Flag set first so repeated or reentrant triggers skip injection. The cast throws
        // ClassCastException if generatedComponent() returns another type.
        if (!this.injected) {
            this.injected = true;
            ((ReviewTripActivityInjector) generatedComponent()).inject((ReviewTripActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Keeps the superclass factory as the fallback inside the wrapping factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Ordered after super.onCreate, where the context-available dispatch has already injected
        // the activity.
        initSavedStateHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Read into a local and null-checked, because onDestroy can run when onCreate never set
        // the field.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }
    }
}
