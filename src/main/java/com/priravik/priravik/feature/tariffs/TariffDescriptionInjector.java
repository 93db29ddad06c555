package com.priravik.priravik.feature.tariffs;

/**
 * Component contract; injectOnce casts the component to this and calls inject.
 */
public interface TariffDescriptionInjector {
    void inject(TariffDescriptionActivity tariffDescriptionActivity);
}
