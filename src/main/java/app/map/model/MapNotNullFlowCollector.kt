/*
 * Unwraps each state's current location for the downstream collector; states whose location is
 * null emit nothing.
 */
package app.map.model

import app.map2.MapLocation
import kotlinx.coroutines.flow.FlowCollector

class MapNotNullFlowCollector(private val collector: FlowCollector<MapLocation>) : FlowCollector<OrderMapData> {
    override suspend fun emit(value: OrderMapData) {
        value.currentLocation?.let { collector.emit(it) }
    }
}
