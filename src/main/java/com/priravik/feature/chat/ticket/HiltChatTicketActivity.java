package com.priravik.feature.chat.ticket;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import base.BaseActivity;

public abstract class HiltChatTicketActivity extends BaseActivity implements cu.c_2 {
  /**
   * Volatile is needed for the unlocked first read in getComponentManager to see a completely
   * constructed object.
   */
  private volatile zt.a_2 componentManager;

  private final Object componentLock = new Object();

  private zt.h_2 savedStateHolder;

  private boolean injected = false;

  HiltChatTicketActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Members are injected as soon as the activity gets its context.
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(Context context) {
        injectOnce();
      }
    });
  }

  private void initSavedStateHolder() {
    savedStateHolder = getComponentManager().b();

    if (savedStateHolder.b()) {
      savedStateHolder.c(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object U() {
    return getComponentManager().U();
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
   * Called under componentLock, once per instance. Calling getComponentManager from an override
   * would recurse, since the field is still null.
   */
  protected zt.a_2 createComponentManager() {
    return new zt.a_2(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Flag goes up before injection, so repeated or failed attempts never inject twice.
      injected = true;
      ChatTicketInjector injector = (ChatTicketInjector) U();
      ChatTicketActivity unsafeActivity = (ChatTicketActivity) cu.e_2.a(this);
      injector.injectActivity(unsafeActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    initSavedStateHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Stays null if onCreate stopped before initSavedStateHolder ran.
    if (savedStateHolder != null) {
      savedStateHolder.a();
    }
  }
}
