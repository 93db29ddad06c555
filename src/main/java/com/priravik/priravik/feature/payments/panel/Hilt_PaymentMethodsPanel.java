package com.priravik.priravik.feature.payments.panel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseBottomSheetDialogFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Fragment base for PaymentMethodsPanel. inject() casts the result of generatedComponent() to PaymentMethodsPanelInjector, so
 * whatever the component manager returns must implement that interface.
 */
public abstract class Hilt_PaymentMethodsPanel extends BaseBottomSheetDialogFragment implements GeneratedComponentManagerHolder {

	/** Context wrapper returned by {@link #getContext()}; created on first need. */
	private ContextWrapper componentContext;
	/** When set, {@link #getContext()} creates the wrapper even while the base context is null. */
	private boolean contextCreated;

	/**
	 * This is volatile so the unlocked first read in getComponentManager() never sees a half-built
	 * manager.
	 */
	private volatile FragmentComponentManager componentManager;
	private final Object componentLock = new Object();
	/** Whether this Fragment has been injected. */
	private boolean injected = false;

	private void initializeComponentContext() {
		// The wrapper is built only once. Later attaches keep the first wrapper, which is why
		// onAttach(Activity) compares it against the new activity.
		if (componentContext == null) {
			componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
			contextCreated = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
		}
	}

	public final FragmentComponentManager componentManager() {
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
	protected FragmentComponentManager createComponentManager() {
		return new FragmentComponentManager(this);
	}

	/** Injects the Fragment once. */
	protected void inject() {
		if (!injected) {
			injected = true;
			((PaymentMethodsPanelInjector) generatedComponent()).injectPaymentMethodsPanel((PaymentMethodsPanel) UnsafeCasts.unsafeCast(this));
		}
	}

	@Override
	public final Object generatedComponent() {
		return componentManager().generatedComponent();
	}

	@Override
	public Context getContext() {
		// Before attach, with the flag unset, this returns null, as Fragment.getContext() does.
		if (super.getContext() == null && !contextCreated) {
			return null;
		}
		initializeComponentContext();
		return componentContext;
	}

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		return DefaultViewModelFactories.getFragmentFactory(
				this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The framework's onAttach(Context) also calls onAttach(Activity) when there is a host
		// activity, so both overloads run these steps. The null check and the injected flag make
		// the second run a no-op.
		initializeComponentContext();
		inject();
	}

	@Override
	public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
		LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
		// Views inflated through the returned inflater get the context from FragmentComponentManager.createContextWrapper instead of the
		// one the base inflater had.
		return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		ContextWrapper wrapper = componentContext;
		// The condition holds on first attach, when there is no wrapper yet, or when the existing
		// wrapper matches this activity. The message covers any other case.
		Preconditions.checkState(
				wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
				"onAttach called multiple times with different Context! "
						+ "Hilt Fragments should not be retained.");

		initializeComponentContext();
		inject();
	}
}
