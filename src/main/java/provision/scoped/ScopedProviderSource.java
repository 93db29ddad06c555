/*
 * Provider subtype, adding no members, that ScopedSingletonProvider wraps and caches.
 */
package provision.scoped;

import javax.inject.Provider;

public interface ScopedProviderSource<T> extends Provider<T> {
}
