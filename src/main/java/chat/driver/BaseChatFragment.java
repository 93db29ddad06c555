/*
 * Gives the driver chat's NewChatFragment a Hilt component and injects its members when it is
 * attached. componentManager builds one FragmentComponentManager on first use, and
 * generatedComponent reads its component. injectOnce casts that component to
 * NewChatFragmentInjector and this fragment to NewChatFragment. Both onAttach overloads make sure
 * the context wrapper exists and then inject. getContext and the layout inflater hand out wrappers
 * tied to this fragment, and view models get Hilt's default factory.
 */
package chat.driver;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Hilt base of the driver chat screen's fragment: its members are injected on attach. */
public abstract class BaseChatFragment extends Fragment implements GeneratedComponentManagerHolder {
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper contextWrapper;

  /**
   * Taken from the Hilt flag when the wrapper is made; it decides whether getContext still returns
   * the wrapper once the base context is gone.
   */
  private boolean contextChecked;

  private boolean injected = false;

  /**
   * Package-private, so only classes in chat.driver can extend it.
   */
  BaseChatFragment() {}

  @Override
  public Context getContext() {
    // With no base context this returns null unless contextChecked is true, in which case the
    // wrapper made earlier is still returned.
    if (super.getContext() == null && !contextChecked) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Made only once per instance; later attaches reuse it, which the activity check in
      // onAttach(Activity) relies on.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextChecked = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final FragmentComponentManager componentManager() {
    // The volatile read lets callers skip the lock once the manager is set; the second null check
    // under the lock stops two threads from each building one.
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
   * Called at most once, from componentManager; subclasses may override it to supply their own
   * manager.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    // Both onAttach overloads call this, so the flag keeps injection to the first call.
    if (!injected) {
      injected = true;
      NewChatFragmentInjector injector = (NewChatFragmentInjector) generatedComponent();
      // The unchecked cast holds only when this instance is a NewChatFragment.
      NewChatFragment unsafeFragment = (NewChatFragment) UnsafeCasts.unsafeCast(this);
      injector.injectFragment(unsafeFragment);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The fragment must not be re-attached to another activity.
    ContextWrapper contextWrapper = this.contextWrapper;
    // This check comes before initContextWrapper. On the first attach the wrapper is null and it
    // passes; afterwards FragmentComponentManager.findActivity(contextWrapper) must be this same activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    injectOnce();
  }
}
