/*
 * Injects the driver confirmation activity through Hilt's activity component as soon as it has a
 * context, and keeps the saved-state holder that Hilt's view models use. The constructor registers
 * the listener that calls inject; onCreate then fetches the holder from the component manager, and
 * onDestroy clears it. The component manager is made lazily under a lock and shared by
 * generatedComponent, the holder and injection.
 */
package com.priravik.priravik.feature.confirm_driver;

import androidx.lifecycle.ViewModelProvider;



import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt's generated base of ConfirmDriverActivity.
 */
public abstract class Hilt_ConfirmDriverActivity extends ConnectivityActivity implements GeneratedComponentManagerHolder {

    /**
     * Volatile so the unlocked first check in componentManager sees a fully built manager.
     */
    private volatile ActivityComponentManager componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    Hilt_ConfirmDriverActivity() {
    super();
    // Registered in the constructor so injection runs when the context arrives, before onCreate's
    // body.
    _initHiltInternal();
  }

    private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(android.content.Context context) {
        inject();
      }
    });
  }

    private SavedStateHandleHolder viewModelHandle;

    private void _initViewModelHandleInternal() {
    // Needs componentManager, so it runs after super.onCreate has set up the activity.
    viewModelHandle = componentManager().getSavedStateHandleHolder();
    // An invalid holder gets this activity's default view model creation extras.
    if (viewModelHandle.isInvalid()) {
      viewModelHandle.setExtras(getDefaultViewModelCreationExtras());
    }
  }

    public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          // Only the thread holding the lock that still sees null creates the manager.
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

    protected void inject() {
    if (!injected) {
      // The listener can fire again on a new context, but the flag keeps injection to one time.
      injected = true;
      ((ConfirmDriverActivityInjector) generatedComponent()).inject((ConfirmDriverActivity) UnsafeCasts.unsafeCast(this));
    }
  }

    @Override
    public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the default one for this activity's view models.
    return DefaultViewModelFactories.getActivityFactory(this,
        super.getDefaultViewModelProviderFactory());
  }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    _initViewModelHandleInternal();
  }

    @Override
    protected void onDestroy() {
    super.onDestroy();
    // Null when onCreate never reached the holder setup, so it is checked before clearing.
    if (viewModelHandle != null) {
      viewModelHandle.clear();
    }
  }
}
