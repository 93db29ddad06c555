/*
 * Passes on only values above zero: 0.5 goes through, while 0, -1 and NaN are dropped.
 */
package app.map.model

import kotlinx.coroutines.flow.FlowCollector

class FilterFlowCollector(private val collector: FlowCollector<Float>) : FlowCollector<Float> {
    override suspend fun emit(value: Float) {
        if (value > 0) collector.emit(value = value)
    }
}
