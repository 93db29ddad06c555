package com.priravik.priravik.feature.calsavo;

/** Injects the dependencies of {@link CreateCalsavoPersonalInfoFragment}. */
public interface CalsavoPersonalInfoFragmentInjector {
    /**
     * Hilt_CalsavoPersonalInfoFragment.inject calls this at most once per fragment instance.
     */
    void injectPersonalInfoFragment(CreateCalsavoPersonalInfoFragment fragment);
}
