package provision.core;

import dagger.Lazy;

/**
 * Caches the instance from the underlying delegate and returns it indefinitely. Thread-safe.
 */
public final class LazySingletonProvider<T> implements InjectableProvider<T>, Lazy<T> {
  private static final Object UNSET = new Object();

  private volatile Object instance = UNSET;
  private volatile InjectableProvider<T> delegate;

  private LazySingletonProvider(InjectableProvider<T> delegate) {
   this.delegate = delegate;
  }

  /** 
   * Wraps a real provider such that it is lazy evaluated, i.e. the 
   * underlying value is not resolved until get() is called at least once. 
   */
  @SuppressWarnings("unchecked")
  public static <T> Lazy<T> asLazy(InjectableProvider<T> provider) {
    // An existing Lazy is returned unchanged, with no caching added.
    if (provider instanceof Lazy) {
      // Already a Lazy.
      return (Lazy<T>) provider;
    }
    return new LazySingletonProvider<T>(Preconditions.requireNonNull(provider));
  }

  /**
   * Ensures that the same component instance is returned indefinitely when the component is 
   * resolved multiple times over its lifetime.
   */
  @SuppressWarnings("unchecked")
  public static <T> InjectableProvider<T> singleton(InjectableProvider<T> provider) {
    Preconditions.requireNonNull(provider);
    // Returned as is, so wrapping twice adds no second cache.
    if (provider instanceof LazySingletonProvider) {
      return provider;
    }
    return new LazySingletonProvider<T>(provider);
  }

  private static Object checkRecursion(Object instance, Object newInstance) {
    if (instance != UNSET && instance != newInstance) {
      throw new IllegalStateException(
            "Scoped provider was invoked recursively returning different results: "
                + instance + " & " + newInstance + ". "
                + "This is likely due to a circular dependency.");
    }
    return newInstance;
  }
    
  private synchronized Object resolve() {
    Object result = instance;
    if (result == UNSET) {
      // The instance is read again after the delegate ran to detect recursive calls.
      result = delegate.get();
      instance = checkRecursion(instance, result);
      // Reclaim the delegate.
      delegate = null;
    }
    return result;
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    // Fast path without the lock once an instance is stored.
    Object result = instance;
    if (result == UNSET) {
      result = resolve();
    }
    return (T) result;
  }

}
