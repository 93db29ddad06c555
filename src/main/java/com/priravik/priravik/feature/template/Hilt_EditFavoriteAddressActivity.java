package com.priravik.priravik.feature.template;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import zt.h_2;

/**
 * Base for EditFavoriteAddressActivity. Injection happens once, when the context first becomes
 * available, and the component manager is created lazily.
 */
public abstract class Hilt_EditFavoriteAddressActivity extends BaseActivity implements cu.c_2 {
    /**
     * volatile ensures the unlocked check in getComponentManager never sees a half-built object.
     */
    private volatile zt.a_2 componentManager;

    private final Object lock = new Object();

    private boolean injected = false;

    Hilt_EditFavoriteAddressActivity() {
        // Done in the constructor so the listener is present before the context becomes available.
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
                    // The null check repeated under the lock means only one instance is created.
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
            // Set before inject, so re-entry returns early. A failed inject is not retried.
            injected = true;
            ((EditFavoriteAddressInjector) U()).inject((EditFavoriteAddressActivity) cu.e_2.a(this));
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
        // Null when onCreate did not reach initViewModelHolder.
        if (viewModelHolder != null) {
            viewModelHolder.a();
        }
    }

}
