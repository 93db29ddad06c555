/*
 * Base activity for SplashScreen that ties field injection and view model state to the activity
 * lifecycle. The constructor registers a context-available listener, and that listener fires from
 * inside super.onCreate, so injectOnce has filled the fields before initViewModelHolder runs. One
 * lazily built ActivityComponentManager backs injection, the view model factory's lookups and the
 * SavedStateHandleHolder. onCreate fetches that holder and onDestroy clears it, so the two steps
 * must stay paired.
 */
package com.priravik.priravik.feature.splash;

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

public abstract class Hilt_SplashScreen extends BaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so a thread that sees it non-null also sees a fully built manager; it is assigned
     * only in componentManager().
     */
    private volatile ActivityComponentManager componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    Hilt_SplashScreen() {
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
        // An invalid holder lacks creation extras, so it takes this activity's defaults; a valid
        // one is left untouched.
        if (viewModelHolder.isInvalid()) {
            viewModelHolder.setExtras(getDefaultViewModelCreationExtras());
        }
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            // Rechecked under the lock so two threads that both passed the first null test still
            // build only one manager.
            synchronized (lock) {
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
        return new ActivityComponentManager(this);
    }

    /**
     * Injects the generated component into this activity once its context is available.
     */
    protected void injectOnce() {
        if (!injected) {
            // Set before inject runs, so a second context callback does nothing, even one raised
            // during injection.
            injected = true;
            ((SplashScreenInjector) generatedComponent()).inject((SplashScreen) UnsafeCasts.unsafeCast(this));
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewModelHolder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if onCreate never reached initViewModelHolder; then there is nothing to clear.
        if (viewModelHolder != null) {
            viewModelHolder.clear();
        }
    }

}
