package com.priravik.priravik.feature.tariffs.extended_car_tariffs;

/**
 * Component contract; injectOnce casts the component to this and calls inject.
 */
public interface ExtendedCarTariffsInjector {
    void inject(ExtendedCarTariffsActivity extendedCarTariffsActivity);
}
