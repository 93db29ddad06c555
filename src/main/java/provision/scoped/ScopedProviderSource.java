package provision.scoped;

import inject.InstanceProvider;

/**
 * Marker type for the scoped providers. It adds no methods to InstanceProvider.
 */
public interface ScopedProviderSource<T> extends InstanceProvider<T> {
}
