/*
 * Sets up dependency injection for the account top-up fragment. Either onAttach overload first
 * builds a context wrapper from the fragment component manager, then injects the fragment once
 * through the generated component, cast to ReplenishFragmentInjector. getContext, the layout
 * inflater and the default view model factory all pass through Hilt's wrappers, so views and view
 * models reach the same component. The component manager is built lazily on first use.
 */
package app.replenish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of the account top-up: injects {@link ReplenishFragment} on attach.
 */
public abstract class BaseReplenishFragment extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  /**
   * True when Hilt's getContext fix is disabled. getContext then keeps returning the wrapper even
   * after the fragment's own context is null.
   */
  private boolean contextChecked = false;

  private boolean injected = false;

  /**
   * Volatile so that the double-checked creation below hands the built manager safely to other
   * threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /** Built once, under the lock, on first use. */
  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  /**
   * Only the first call builds the wrapper and reads the fix flag. A later attach reuses both.
   */
  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // A detached fragment gives null unless the fix is disabled, in which case the earlier wrapper
    // is returned.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wrapping the default factory lets Hilt view models take their dependencies from this
    // fragment's component.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // The clone runs over a wrapper so that inflated views can reach the fragment component.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Injects at most once per instance. The cast requires the runtime class to be
   * ReplenishFragment, otherwise it throws ClassCastException.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      ((ReplenishFragmentInjector) generatedComponent()).injectBaseFragment((ReplenishFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Throws IllegalStateException when this instance is attached to a different activity than the
    // one its wrapper was built for.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
