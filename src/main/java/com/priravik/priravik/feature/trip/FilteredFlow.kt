/*
 * Flow wrapper that, on each collect, collects the upstream again through FilterCollector. As a
 * result, collectors never see HandleTripData whose trip id is -1.
 */
package com.priravik.priravik.feature.trip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.trip3.HandleTripData

class FilteredFlow(private val upstream: Flow<HandleTripData>) : Flow<HandleTripData> {
    override suspend fun collect(collector: FlowCollector<HandleTripData>) {
        upstream.collect(FilterCollector(collector))
    }
}
