/*
 * Abstract fragment base that injects JointTripFragment through Hilt, via
 * JointTripInfoFragmentComponent. Attaching builds a ContextWrapper around the first host context
 * and then injects once. getContext and onGetLayoutInflater expose that wrapper in place of the
 * host context. A FragmentComponentManager created lazily under componentLock backs
 * generatedComponent.
 */
package com.priravik.priravik.feature.joint_trip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import com.priravik.priravik.ui.fragments.BaseSnackbarFragment;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base fragment that wraps its context for injection and injects {@link JointTripFragment}
 * when attached.
 */
public abstract class JointTripInfoBaseFragment extends BaseSnackbarFragment implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the lock-free read in componentManager sees a complete object.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Made from the first host context and kept for the life of the instance.
   */
  private ContextWrapper componentContext;

  /**
   * Records isFragmentGetContextFixDisabled for the first host context. While it is false and
   * there is no host context, getContext returns null.
   */
  private boolean hasHostContext;

  private boolean injected;

  private void initComponentContext() {
    // The null check limits wrapper creation to the first call; a later host is only checked, in
    // onAttach(Activity), never rewrapped.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Unattached fragments get null here because hasHostContext starts false. Once it has been set
    // true, the cached wrapper is returned even with no host.
    if (!hasHostContext && super.getContext() == null) {
      return null;
    }
    initComponentContext();
    return componentContext;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    // If super.onAttach already forwarded to onAttach(Activity), both calls find their work done
    // and return without effect.
    injectFragment();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloned so views inflated for this fragment use the component context wrapper, not the inflater's
    // own.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      // A recheck inside the lock prevents two threads from creating separate managers.
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = new FragmentComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass's default factory in Hilt's fragment factory.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  protected void injectFragment() {
    if (!injected) {
      // Set before inject so both onAttach overloads inject only once; the fragment component
      // must implement the cast type or the cast throws.
      injected = true;
      ((JointTripInfoFragmentComponent) generatedComponent()).inject((JointTripFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // This only applies on a re-attach: a wrapper from an earlier attach must resolve to this
    // activity, otherwise checkState fails.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initComponentContext();
    injectFragment();
  }
}
