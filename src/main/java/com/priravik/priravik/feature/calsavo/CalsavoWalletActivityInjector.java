package com.priravik.priravik.feature.calsavo;

/** Injects the dependencies of {@link CreateCalsavoWalletActivity}. */
public interface CalsavoWalletActivityInjector {
    /**
     * Hilt_CreateCalsavoWalletActivity.inject calls this at most once per activity instance.
     */
    void injectWalletActivity(CreateCalsavoWalletActivity activity);
}
