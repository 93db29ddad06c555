/*
 * Decides whether a driver search should first request a bank card, gated by a system flag and a
 * one-time prompt marker.
 */
package com.priravik.priravik.feature.trip

import app.settings2.BooleanParameters

class BankCardSearchPolicy(
    private val getBooleanSystemParameterProvider: BooleanParameters
) {

    /**
     * Only set, never cleared here, so once marked this instance never asks again.
     */
    private var bankCardPromptShown: Boolean = false

    fun markBankCardPromptShown() {
        bankCardPromptShown = true
    }

    fun shouldSelectBankCardWhenSearching(): Boolean {
        return !bankCardPromptShown &&
            getBooleanSystemParameterProvider.getBoolean("REQUEST_SELECT_BANK_CARD_WHEN_SEARCHING_DRIVER", false)
    }
}
