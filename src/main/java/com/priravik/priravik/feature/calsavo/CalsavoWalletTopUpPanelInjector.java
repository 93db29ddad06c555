package com.priravik.priravik.feature.calsavo;

/** Injects the dependencies of {@link CalsavoWalletTopUpPanel}. */
public interface CalsavoWalletTopUpPanelInjector {
    /**
     * Hilt_CalsavoWalletTopUpPanel.inject calls this at most once per panel instance.
     */
    void injectPanel(CalsavoWalletTopUpPanel panel);
}
