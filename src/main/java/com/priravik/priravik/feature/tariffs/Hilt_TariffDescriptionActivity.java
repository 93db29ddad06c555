/*
 * Base activity for TariffDescriptionActivity that injects its fields once and manages the
 * saved-state holder for its view models. Injection comes from a context-available listener
 * registered in the constructor, which fires inside super.onCreate, so fields exist before
 * initViewModelHolder and before subclass code that follows super.onCreate. The component manager
 * is created on first use and reused by generatedComponent and the holder setup. onDestroy
 * releases the holder that onCreate obtained.
 */
package com.priravik.priravik.feature.tariffs;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_TariffDescriptionActivity extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Written once under the lock; volatile makes the unlocked null check in componentManager()
     * see a complete object.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    Hilt_TariffDescriptionActivity() {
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
        viewModelHolder = componentManager().getSavedStateHandleHolder();
        // Extras are set only when the holder reports itself invalid; otherwise its existing state
        // is kept.
        if (viewModelHolder.isInvalid()) {
            viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                // Second null check inside the lock stops a racing thread from replacing a manager
                // that was just created.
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
    protected ActivityComponentManager createComponentManager() {
        // Overridable hook; through componentManager() it runs at most once per activity, under
        // the lock.
        return new ActivityComponentManager(this);
    }

    /**
     * Injects the generated component into this activity once its context is available.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((TariffDescriptionInjector) generatedComponent()).inject((TariffDescriptionActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The superclass factory is passed in as the delegate of the returned factory.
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
        // The holder is assigned only in onCreate, so it can still be null here.
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }

}
