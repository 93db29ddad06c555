/*
 * Passes each panel state it is invoked with straight to the fragment's onStateChanged handler.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.struct.PanelState

internal class InitFragmentCoroutine(private val fragment: OrderServiceFragment) {
    suspend operator fun invoke(state: PanelState) {
        fragment.onStateChanged(state)
    }
}
