/*
 * Turns a flow of LoadResult into a flow of LoginData by routing each collect through
 * MappedCollector. Results without success data are skipped rather than failing the flow.
 */
package com.priravik.priravik.feature.trip

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.login4.LoadResult
import app.login4.LoginData

class MappedFlow(private val upstream: Flow<LoadResult>) : Flow<LoginData> {
    override suspend fun collect(collector: FlowCollector<LoginData>) {
        upstream.collect(MappedCollector(collector))
    }
}
