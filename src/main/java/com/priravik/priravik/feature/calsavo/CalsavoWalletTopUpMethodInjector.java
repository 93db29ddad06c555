package com.priravik.priravik.feature.calsavo;

/** Injects the dependencies of {@link CalsavoWalletTopUpMethodActivity}. */
public interface CalsavoWalletTopUpMethodInjector {
    /**
     * Hilt_CalsavoWalletTopUpMethodActivity.inject calls this at most once per activity instance.
     */
    void injectCalsavoWalletTopUpMethod(CalsavoWalletTopUpMethodActivity activity);
}
