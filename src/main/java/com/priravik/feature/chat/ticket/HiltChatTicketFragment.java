package com.priravik.feature.chat.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

public abstract class HiltChatTicketFragment extends Fragment implements cu.c_2 {
  private volatile zt.g_2 componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  private boolean contextChecked;

  private boolean injected = false;

  HiltChatTicketFragment() {}

  @Override
  public Context getContext() {
    // Returns null only before any context is known. Once contextChecked is true, the stored
    // wrapper is returned even when super.getContext() is null after detach.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  private void initContextWrapper() {
    // Built once, from the first attached context; later attaches reuse it.
    if (contextWrapper == null) {
      contextWrapper = zt.g_2.b(super.getContext(), this);
      contextChecked = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(zt.g_2.c(inflater, this));
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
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

  protected void injectOnce() {
    if (!injected) {
      // Set first, so whichever onAttach runs second does not inject again.
      injected = true;
      ChatTicketFragmentInjector injector = (ChatTicketFragmentInjector) U();
      ChatTicketFragment unsafeFragment = (ChatTicketFragment) cu.e_2.a(this);
      injector.injectFragment(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The fragment must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // This check comes before initContextWrapper. On the first attach the wrapper is null and it
    // passes; afterwards zt.g_2.d(contextWrapper) must be this same activity.
    cu.d_2.d(contextWrapper == null || zt.g_2.d(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
