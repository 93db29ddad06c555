/*
 * Lets a provider be handed out before its target exists. setDelegate fills it in once, and get
 * forwards to it. Setting it a second time, or calling get before it is set, throws
 * IllegalStateException.
 */
package provision.core;

/**
 * Provider whose delegate is set once after construction, so that dependency cycles can be broken.
 */
public final class DelegateFactory<T> implements InjectableProvider<T> {

  private InjectableProvider<T> delegate;

  @SuppressWarnings("unchecked") 
  public static <T> void setDelegate(InjectableProvider<T> delegate,
      InjectableProvider<T> instance) {
    // The cast throws ClassCastException unless the first argument really is a DelegateFactory.
    assignDelegate((DelegateFactory) delegate, instance);
  }
  
  private static <T> void assignDelegate(DelegateFactory<T> delegate,
      InjectableProvider<T> instance) {
    Preconditions.requireNonNull(instance);
    if (delegate.delegate != null) {
      throw new IllegalStateException();
    }
    delegate.delegate = instance;
  }

  @Override
  public T get() {
    InjectableProvider<T> delegate = this.delegate;
    if (delegate == null) {
      throw new IllegalStateException();
    } 
    return delegate.get();
  }
}
