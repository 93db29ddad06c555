package com.priravik.priravik.feature.tariffs.priravik;

/**
 * Hilt_PriravikTariffsActivity casts the activity component to this type to inject the screen.
 */
public interface PriravikTariffsInjector {
    void inject(PriravikTariffsActivity activity);
}
