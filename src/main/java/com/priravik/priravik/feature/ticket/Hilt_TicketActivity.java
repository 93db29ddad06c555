package com.priravik.priravik.feature.ticket;

import androidx.lifecycle.ViewModelProvider;

import com.priravik.priravik.feature.core.BaseActivity;

import cu.c_2;
import cu.e_2;

import zt.a_2;
import zt.h_2;

public abstract class Hilt_TicketActivity extends BaseActivity implements c_2 {

    private volatile a_2 componentManager;

    private final Object componentLock = new Object();

    private boolean injected = false;

    Hilt_TicketActivity() {
    super();
    _initHiltInternal();
  }

    private void _initHiltInternal() {
    // Injection waits for the context-available callback, because the constructor runs before the
    // activity has a context.
    addOnContextAvailableListener(new d.b_2() {
      @Override
      public void a(android.content.Context context) {
        inject();
      }
    });
  }

    private h_2 viewModelHandle;

    private void _initViewModelHandleInternal() {
    viewModelHandle = getComponentManager().b();
    if (viewModelHandle.b()) {
      viewModelHandle.c(getDefaultViewModelCreationExtras());
    }
  }

    public final a_2 getComponentManager() {
    // Double-checked locking: the volatile read skips the lock once the manager is set, and the
    // inner check stops two threads from creating two managers.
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
     * Creates a new component manager instance.
     */
    protected a_2 createComponentManager() {
    return new a_2(this);
  }

    protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a repeated or re-entrant call does nothing.
      injected = true;
      ((TicketActivityInjector) U()).inject((TicketActivity) e_2.a(this));
    }
  }

    @Override
    public final Object U() {
    return getComponentManager().U();
  }
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return yt.a_2.a(this,
        super.getDefaultViewModelProviderFactory());
  }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    _initViewModelHandleInternal();
  }

    @Override
    protected void onDestroy() {
    super.onDestroy();
    // The handle is null if onCreate never assigned it.
    if (viewModelHandle != null) {
      viewModelHandle.a();
    }
  }
}
