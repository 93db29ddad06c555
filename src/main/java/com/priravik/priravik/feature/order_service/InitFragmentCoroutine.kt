package com.priravik.priravik.feature.order_service

import alerts.AlertLevels

internal class InitFragmentCoroutine(private val fragment: OrderServiceFragment) {
    /**
     * Passes the state straight to the fragment without any filtering or change.
     */
    suspend operator fun invoke(state: AlertLevels) {
        fragment.onStateChanged(state)
    }
}
