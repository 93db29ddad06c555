package com.priravik.feature.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Injects WebViewFragment once it is attached.
public abstract class WebViewFragmentBase extends Fragment implements cu.c_2 {
  private volatile zt.g_2 componentManager;

  private ContextWrapper componentContext;

  private boolean injectedContext = false;

  private final Object componentLock = new Object();

  private boolean injected = false;

  WebViewFragmentBase() {
  }

  WebViewFragmentBase(int contentLayoutId) {
    super(contentLayoutId);
  }

  /**
   * Runs once; later attaches keep the first wrapper.
   */
  private void initializeContext() {
      if (componentContext == null) {
        componentContext = zt.g_2.b(super.getContext(), this);
        injectedContext = vt.a_2.a(super.getContext());
      }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }

  /**
   * Returns null only before the first attach, while injectedContext is false. Otherwise it
   * returns the wrapper, creating it on demand, instead of the host context.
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
  return yt.a_2.b(
      this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
      super.onAttach(context);
      initializeContext();
      injectOnce();
  }

  /**
   * cloneInContext gets the context from zt.g_2.c, so views inflated here see that context rather
   * than the host's.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        zt.g_2.c(inflater, this));
  }

  public final zt.g_2 getComponentManager() {
    if (componentManager == null) {
       synchronized (componentLock) {
           if (componentManager == null) {
              componentManager = createComponentManager();
           }
       }
    }
    return componentManager;
  }

  protected zt.g_2 createComponentManager() {
    return new zt.g_2(this);
  }

  /**
   * injected is never reset, so a fragment attached again after detach is not injected again.
   */
  protected void injectOnce() {
    if (!injected) {
        injected = true;
        ((WebViewFragmentInjector) U()).injectFragment((WebViewFragment) cu.e_2.a(this));
    }
  }

  /**
   * Both onAttach overloads may run for one attach; the injected flag stops the second from
   * injecting again.
   */
  @Override
  public void onAttach(Activity activity) {
      super.onAttach(activity);
      // A retained fragment must not be attached to a different activity.
      cu.d_2.d(
          componentContext == null
              || zt.g_2.d(componentContext) == activity,
          "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
      initializeContext();
      injectOnce();
  }
}
