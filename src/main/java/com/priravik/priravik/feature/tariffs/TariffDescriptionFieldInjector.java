package com.priravik.priravik.feature.tariffs;

/**
 * Sets the activity's viewModelFactory field directly; that field must be visible in this package.
 */
public final class TariffDescriptionFieldInjector {

    public static void injectOptionsDependency(TariffDescriptionActivity tariffDescriptionActivity, TariffDescriptionViewModelFactory factory) {
        tariffDescriptionActivity.viewModelFactory = factory;
    }
}
