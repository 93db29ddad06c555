package com.priravik.priravik.feature.preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;

import d.b_2;

import zt.h_2;

/**
 * Activity base for PreferencesActivity. The constructor registers injection, so the fields set by
 * PreferencesInjectors are assigned during onCreate, before subclass code runs.
 */
public abstract class HiltPreferencesActivity extends BaseActivity implements c_2 {

	private h_2 savedStateHolder;

	private volatile zt.a_2 componentManager;
	private final Object componentLock = new Object();
	/** Whether this Activity has been injected. */
	private boolean injected = false;

	HiltPreferencesActivity() {
		// This must happen before onCreate dispatches context availability, which is why it sits
		// in the constructor.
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
		// The holder gets the default extras only when it reports it needs them.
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
		// Injection runs at most once per instance, even if the callback repeats.
		if (!injected) {
			injected = true;
			((PreferencesActivityInjector) U()).inject((PreferencesActivity) e_2.a(this));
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

		if (savedStateHolder != null) {
			// The holder is assigned only in onCreate, so this guards against an earlier destroy.
			savedStateHolder.a();
		}
	}
}
