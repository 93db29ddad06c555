package provision.core;

import inject.InstanceProvider;

/** Supplies instances for the generated modules and providers. */
public interface InjectableProvider<T> extends InstanceProvider<T> {}
