package com.priravik.priravik.feature.chat;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base of the driver chat screen: its members are injected once it has a context. */
public abstract class HiltChatActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile is needed for the unlocked first read in componentManager to see a completely
   * constructed object.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private SavedStateHandleHolder savedStateHolder;

  private boolean injected = false;

  HiltChatActivity() {
    registerContextListener();
  }

  private void registerContextListener() {
    // Members are injected as soon as the activity gets its context.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        injectOnce();
      }
    });
  }

  private void initSavedStateHolder() {
    savedStateHolder = componentManager().getSavedStateHandleHolder();

    if (savedStateHolder.isInvalid()) {
      savedStateHolder.setExtras(getDefaultViewModelCreationExtras());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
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
   * Called under componentLock, once per instance. Calling componentManager from an override
   * would recurse, since the field is still null.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // Flag goes up before injection, so repeated or failed attempts never inject twice.
      injected = true;
      ChatActivityInjector injector = (ChatActivityInjector) generatedComponent();
      ChatActivity unsafeActivity = (ChatActivity) UnsafeCasts.unsafeCast(this);
      injector.injectActivity(unsafeActivity);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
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
      savedStateHolder.clear();
    }
  }
}
