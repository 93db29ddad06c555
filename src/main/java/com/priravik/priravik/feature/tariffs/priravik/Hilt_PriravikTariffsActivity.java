package com.priravik.priravik.feature.tariffs.priravik;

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

/**
 * Base for PriravikTariffsActivity. Injection runs once on the first context-available
 * callback, and the component manager is created lazily and then reused.
 */
public abstract class Hilt_PriravikTariffsActivity extends BaseActivity implements GeneratedComponentManager<Object> {
    /**
     * volatile lets the first, unlocked check in getComponentManager safely observe a published
     * instance.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentManagerLock = new Object();

    private boolean injected = false;

    Hilt_PriravikTariffsActivity() {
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

    private SavedStateHandleHolder viewModelHolder;

    private void initViewModelHolder() {
        viewModelHolder = getComponentManager().getSavedStateHandleHolder();
        if (viewModelHolder.isInvalid()) {
            viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager getComponentManager() {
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
    protected ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager(this);
    }

    /**
     * Injects the generated component into this activity once its context is available.
     */
    protected void injectOnce() {
        if (!injected) {
            // Flag first, so re-entry is a no-op. If inject throws, there is no second attempt.
            injected = true;
            ((PriravikTariffsInjector) generatedComponent()).inject((PriravikTariffsActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
            viewModelHolder.clear();
        }
    }

}
