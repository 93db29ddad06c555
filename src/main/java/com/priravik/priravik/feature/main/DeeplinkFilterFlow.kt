/*
 * Wraps an upstream flow so that each collection sends its values through a fresh
 * DeeplinkFilterCollector, which drops blank strings.
 */
package com.priravik.priravik.feature.main

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DeeplinkFilterFlow(
    private val upstream: Flow<String>
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(DeeplinkFilterCollector(collector))
    }
}
