/*
 * Flow wrapper that routes its source through FilterFlowCollector, so collectors see only positive
 * values.
 */
package app.map.model

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FloatFilterFlow(private val flow: Flow<Float>) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        return flow.collect(FilterFlowCollector(collector))
    }
}
