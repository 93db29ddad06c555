package com.priravik.priravik.feature.calsavo;

/** Injects the dependencies of {@link CreateCalsavoConfirmCodeFragment}. */
public interface CalsavoConfirmCodeFragmentInjector {
    /**
     * Hilt_CalsavoConfirmCodeFragment.inject calls this at most once per fragment instance.
     */
    void injectConfirmCodeFragment(CreateCalsavoConfirmCodeFragment fragment);
}
