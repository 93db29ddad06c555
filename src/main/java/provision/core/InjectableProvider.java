package provision.core;

import javax.inject.Provider;

/** Supplies instances for the generated modules and providers. */
public interface InjectableProvider<T> extends Provider<T> {}
