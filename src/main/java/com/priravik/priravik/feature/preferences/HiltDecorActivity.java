package com.priravik.priravik.feature.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

/**
 * Activity base for DecorActivity. Injection runs from the context-available callback, which fires
 * within onCreate before the subclass body runs.
 */
public abstract class HiltDecorActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManager<Object> {

	private dagger.hilt.android.internal.managers.SavedStateHandleHolder savedStateHolder;

	private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
	private final Object componentLock = new Object();
	/** Whether this Activity has been injected. */
	private boolean injected = false;

	HiltDecorActivity() {
		// Registering in the constructor ensures the callback is in place before onCreate fires
		// it.
		registerContextListener();
	}

	/** Registers for the context to be available. */
	private void registerContextListener() {
		addOnContextAvailableListener(
				new androidx.activity.contextaware.OnContextAvailableListener() {
					@Override
					public void onContextAvailable(Context context) {
						inject();
					}
				});
	}

	/** Hands the default creation extras to the saved state holder when it asks for them. */
	private void initializeViewModel() {
		savedStateHolder = getComponentManager().getSavedStateHandleHolder();
		// The creation extras are passed only when the holder reports it needs them.
		if (savedStateHolder.isInvalid()) {
			savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
		}
	}

	public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
		if (componentManager == null) {
			synchronized (componentLock) {
				if (componentManager == null) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	/**
	 * Creates the component manager. This method can be overridden to return a different component
	 * manager if the default implementation does not fit one's needs.
	 */
	protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager() {
		return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
	}

	/** Inject the Activity when it is created. */
	protected void inject() {
		// The flag keeps repeated callbacks from injecting a second time.
		if (!injected) {
			injected = true;
			((DecorActivityInjector) generatedComponent()).inject((DecorActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initializeViewModel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (savedStateHolder != null) {
			// This is null when onCreate did not get as far as initializeViewModel().
			savedStateHolder.clear();
		}
	}
}
