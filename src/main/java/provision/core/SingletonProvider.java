package provision.core;

/**
 * Caches the instance from the underlying delegate and returns it indefinitely. Not synchronized.
 */
public final class SingletonProvider<T> implements InjectableProvider<T> {
  private static final Object UNSET = new Object();

  private volatile Object instance = UNSET;
  private volatile InjectableProvider<T> delegate;

  private SingletonProvider(InjectableProvider<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * Ensures that the same component instance is returned indefinitely when the component is
   * resolved multiple times over the scope's lifetime.
   */
  public static <T> InjectableProvider<T> wrap(InjectableProvider<T> provider) {
    // Already-caching providers are returned as is, so no second cache is added.
    if (provider instanceof SingletonProvider) {
      return provider;
    }
    if (provider instanceof LazySingletonProvider) {
      return provider;
    }
    return new SingletonProvider<T>(Preconditions.requireNonNull(provider));
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // No lock, so concurrent first calls may each run the delegate.
    Object result = instance;
    if (result == UNSET) {
      InjectableProvider<T> delegate = this.delegate;
      if (delegate == null) {
        // The delegate is nulled only after instance is written, so seeing a null delegate means
        // instance already holds the result.
        return (T) instance;
      }
      instance = result = delegate.get();
      this.delegate = null;
    }
    return (T) result;
  }

}
