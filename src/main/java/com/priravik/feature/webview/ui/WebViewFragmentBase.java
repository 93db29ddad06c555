/*
 * Prepares WebViewFragment for Hilt. On attach, the fragment wraps its host context with the
 * component manager's wrapper and then injects its fields once. getContext and the layout inflater
 * hand out that wrapper instead of the raw host context, and the ViewModel factory comes from
 * Hilt.
 */
package com.priravik.feature.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Injects WebViewFragment once it is attached.
public abstract class WebViewFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;

  /**
   * Created once in initializeContext and never reset, so it keeps wrapping the first host context
   * it saw.
   */
  private ContextWrapper componentContext;

  /**
   * Holds the result of isFragmentGetContextFixDisabled for the first host context; getContext
   * reads it after detachment.
   */
  private boolean injectedContext = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  WebViewFragmentBase() {
  }

  WebViewFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  private void initializeContext() {
      if (componentContext == null) {
        componentContext = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
        injectedContext = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
      }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Example: after detach, super.getContext() is null. If the flag is false, this returns null. If
   * it is true, it returns the wrapper kept from the earlier attach, since the flag is set only
   * when that wrapper was made.
   */
  @Override
  public Context getContext() {
    if (super.getContext() == null && !injectedContext) {
      return null;
    }
    initializeContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
  return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
      this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Fragment's onAttach(Context) reaches onAttach(Activity) when the host has an activity, so this
   * work may already be done. initializeContext and injectOnce are both no-ops on a second call.
   */
  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      initializeContext();
      injectOnce();
  }

  /**
   * cloneInContext gets the context from the component manager's wrapper, so views inflated here see that context rather
   * than the host's.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Lazily builds the FragmentComponentManager with double-checked locking over the volatile
   * field.
   */
  public final dagger.hilt.android.internal.managers.FragmentComponentManager componentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
    return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((WebViewFragmentInjector) generatedComponent()).injectFragment(
            (WebViewFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A retained fragment must not be attached to a different activity.
      dagger.hilt.internal.Preconditions.checkState(
          componentContext == null
              || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      // On a first attach componentContext was null, so the check above passed. initializeContext
      // now builds the wrapper that later attaches are compared against.
      initializeContext();
      injectOnce();
  }
}
