/*
 * The contract that HiltAdditionalOptionsActivity casts its component to when injecting an
 * AdditionalOptionsActivity.
 */
package com.priravik.priravik.feature.options.additional;

public interface AdditionalOptionsInjector {
    void inject(AdditionalOptionsActivity activity);
}
