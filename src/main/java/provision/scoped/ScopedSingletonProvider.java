/*
 * Caches the first result of a ScopedProviderSource. of rejects null and returns an existing
 * wrapper unchanged. get checks the volatile instance without locking, then checks again and calls
 * the delegate while holding the lock.
 */
package provision.scoped;

import provision.core.Preconditions;

/** Caches the first instance from the delegate and returns it from then on. Thread-safe. */
public final class ScopedSingletonProvider<T> implements ScopedProviderSource<T> {

    /**
     * Sentinel that separates "not yet computed" from a cached null, so a delegate returning null
     * is still cached.
     */
    private static final Object UNSET = new Object();


    private volatile Object instance = UNSET;
    private volatile ScopedProviderSource<T> delegate;

    private ScopedSingletonProvider(ScopedProviderSource<T> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    public static <P extends ScopedProviderSource<T>, T> ScopedProviderSource<T> of(P delegate) {
        Preconditions.requireNonNull(delegate);
        if (delegate instanceof ScopedSingletonProvider) {
            return delegate;
        }
        return new ScopedSingletonProvider<>(delegate);
    }

    private static Object checkNotRecursive(Object instance, Object newInstance) {
        // A reentrant call on the same thread may already have stored a value. A different second
        // result is rejected, while an identical one is kept.
        if (instance != UNSET) {
            if (instance != newInstance) {
                throw new IllegalStateException(
                        "Scoped provider was invoked recursively returning "
                                + "different results: "
                                + instance
                                + " & "
                                + newInstance
                                + ". "
                                + "This is likely due to a circular dependency.");
            }
        }
        return newInstance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        Object result = instance;

        if (result == UNSET) {
            synchronized (this) {
                // Read again under the lock because another thread may have stored the result
                // after the unlocked check.
                result = instance;
                if (result == UNSET) {
                    // The instance is read again after the delegate ran to detect recursive calls.
                    result = delegate.get();
                    instance = checkNotRecursive(instance, result);
                    // Cleared only after the result is stored, so no later get reaches a null
                    // delegate.
                    delegate = null;
                }
            }
        }

        return (T) result;
    }

}
