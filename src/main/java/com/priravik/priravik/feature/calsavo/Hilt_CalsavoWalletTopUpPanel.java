package com.priravik.priravik.feature.calsavo;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.ui.fragments.BottomSheetListDialogFragment;

import cu.c_2;
import cu.d_2;
import cu.e_2;

import zt.g_2;

public abstract class Hilt_CalsavoWalletTopUpPanel extends BottomSheetListDialogFragment
    implements c_2 {
  private ContextWrapper componentContext;

  private boolean contextSet = false;

  private volatile g_2 componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * This only does work while componentContext is null. The wrapper and contextSet are therefore
   * fixed by the first attach and never rebuilt.
   */
  private void injectIfNecessaryContext() {
    if (componentContext == null) {
      this.componentContext = g_2.b(super.getContext(), this);
      contextSet = vt.a_2.a(super.getContext());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
  }


  /**
   * This uses double-checked locking. The volatile field lets later reads skip the lock, and the
   * second null check stops two threads from both creating a manager.
   */
  public final g_2 getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public Context getContext() {
    // Before the first attach this returns null rather than an unwrapped context.
    if (super.getContext() == null && !contextSet) {
      return null;
    }
    injectIfNecessaryContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.b(
        this, super.getDefaultViewModelProviderFactory());
  }

  /**
   * Returns a new component manager.
   *
   * <p>Override this method if you need custom component manager initialization.
   */
  protected g_2 createComponentManager() {
    return new g_2(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a second onAttach call skips injection.
      injected = true;
      ((CalsavoWalletTopUpPanelInjector) U()).injectPanel((CalsavoWalletTopUpPanel) e_2.a(this));
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    injectIfNecessaryContext();
    inject();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(g_2.c(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A fragment must not be re-attached to a different activity than its wrapped context.
    ContextWrapper wrappedContext  = componentContext;
    // The check runs before injectIfNecessaryContext, so it compares against the context kept from
    // an earlier attach. On the first attach that field is still null and the check passes.
    d_2.d(
        wrappedContext == null || g_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments "
            + "should not be retained.");
    injectIfNecessaryContext();
    inject();
  }
}
