package com.priravik.priravik.feature.permission;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;

import d.b_2;

import zt.h_2;

/**
 * Activity base for PermissionsWizardActivity. Injection runs from the context-available callback,
 * which ComponentActivity dispatches inside onCreate before the subclass body runs.
 */
public abstract class HiltPermissionsWizardActivity extends BaseActivity implements c_2 {

	private h_2 savedStateHolder;

	private volatile zt.a_2 componentManager;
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
				new b_2() {
					@Override
					public void a(Context context) {
						inject();
					}
				});
	}

	/** Hands the default creation extras to the saved state holder when it asks for them. */
	private void initializeViewModel() {
		savedStateHolder = getComponentManager().b();
		// Extras are supplied only when the holder reports it needs them; otherwise it is left
		// unchanged.
		if (savedStateHolder.b()) {
			savedStateHolder.c(getDefaultViewModelCreationExtras());
		}
	}

	public final zt.a_2 getComponentManager() {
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
	protected zt.a_2 createComponentManager() {
		return new zt.a_2(this);
	}

	/** Inject the Activity when it is created. */
	protected void inject() {
		// The flag makes any repeated callback a no-op, so injection happens at most once per
		// instance.
		if (!injected) {
			injected = true;
			((PermissionsWizardInjector) U()).inject((PermissionsWizardActivity) e_2.a(this));
		}
	}

	@Override
	public final Object U() {
		return getComponentManager().U();
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return yt.a_2.a(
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
			savedStateHolder.a();
		}
	}
}
