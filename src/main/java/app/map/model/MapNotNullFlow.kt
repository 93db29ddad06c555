/*
 * Maps a flow of OrderMapData to current locations, skipping states whose location is null.
 */
package app.map.model

import app.map2.MapLocation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MapNotNullFlow(private val flow: Flow<OrderMapData>) : Flow<MapLocation> {
    override suspend fun collect(collector: FlowCollector<MapLocation>) {
        flow.collect(MapNotNullFlowCollector(collector))
    }
}
