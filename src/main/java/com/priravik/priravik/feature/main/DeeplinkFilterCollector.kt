/*
 * Wraps a downstream collector and checks each emitted string before forwarding it.
 */
package com.priravik.priravik.feature.main

import kotlinx.coroutines.flow.FlowCollector

// Passes only non-blank deeplinks downstream
class DeeplinkFilterCollector(
    private val downstream: FlowCollector<String>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        // Whitespace-only values such as "  " are dropped as well.
        if (value.isNotBlank()) {
            downstream.emit(value)
        }
    }
}
