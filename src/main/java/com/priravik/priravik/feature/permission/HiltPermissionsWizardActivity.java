package com.priravik.priravik.feature.permission;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import com.priravik.priravik.feature.core.BaseActivity;




/**
 * Activity base for PermissionsWizardActivity. Injection runs from the context-available callback,
 * which ComponentActivity dispatches inside onCreate before the subclass body runs.
 */
public abstract class HiltPermissionsWizardActivity extends BaseActivity implements GeneratedComponentManagerHolder {

	private SavedStateHandleHolder savedStateHolder;

	private volatile ActivityComponentManager componentManager;
	private final Object componentLock = new Object();
	/** Whether this Activity has been injected. */
	private boolean injected = false;

	HiltPermissionsWizardActivity() {
		// Registering in the constructor guarantees the listener exists before onCreate dispatches
		// context availability.
		registerContextListener();
	}

	/** Registers for the context to be available. */
	private void registerContextListener() {
		addOnContextAvailableListener(
				new OnContextAvailableListener() {
					@Override
					public void onContextAvailable(Context context) {
						inject();
					}
				});
	}

	/** Hands the default creation extras to the saved state holder when it asks for them. */
	private void initializeViewModel() {
		savedStateHolder = componentManager().getSavedStateHandleHolder();
		// Extras are supplied only when the holder reports it needs them; otherwise it is left
		// unchanged.
		if (savedStateHolder.isInvalid()) {
			savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
		}
	}

	public final ActivityComponentManager componentManager() {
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
	protected ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	/** Inject the Activity when it is created. */
	protected void inject() {
		// The flag makes any repeated callback a no-op, so injection happens at most once per
		// instance.
		if (!injected) {
			injected = true;
			((PermissionsWizardInjector) generatedComponent()).inject((PermissionsWizardActivity) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getActivityFactory(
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

		// This stays null if onCreate never reached initializeViewModel().
		if (savedStateHolder != null) {
			savedStateHolder.clear();
		}
	}
}
