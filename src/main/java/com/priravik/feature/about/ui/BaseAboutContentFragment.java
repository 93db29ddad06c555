/*
 * Gives the about page's AboutContentFragment a Hilt component and fills its fields once it is
 * attached. generatedComponent reads the single manager that componentManager builds lazily, and
 * inject casts that component to AboutContentFragmentInjector and this fragment to
 * AboutContentFragment. Each onAttach overload first makes sure the context wrapper exists, then
 * injects. getContext and the layout inflater hand out wrappers tied to this fragment, and view
 * models get Hilt's default factory.
 */
package com.priravik.feature.about.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base of the about page (AboutContentFragment), injected through the fragment component. */
public abstract class BaseAboutContentFragment extends Fragment implements GeneratedComponentManagerHolder {
  /**
   * Created once on first need and then kept; onAttach(Activity) compares the activity it wraps
   * with each new host.
   */
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  /**
   * Set from the Hilt flag when the wrapper is made; getContext uses it to decide what to return
   * while the fragment has no base context.
   */
  private boolean hasBaseContext = false;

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

  private void ensureContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Without a base context the answer is null unless hasBaseContext is true, in which case the
    // wrapper made earlier is still returned.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    ensureContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A fresh wrapper is made around the inflater on each call rather than reusing contextWrapper.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public androidx.lifecycle.ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(
        this, super.getDefaultViewModelProviderFactory());
  }

  protected void inject() {
    // Both onAttach overloads call this, so the flag keeps injection to the first call.
    if (!injected) {
      injected = true;
      ((AboutContentFragmentInjector) generatedComponent()).injectAboutContentFragment((AboutContentFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The first attach passes because no wrapper exists yet; any later attach must come from the
    // activity the wrapper already holds, or the check fails.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }
}
