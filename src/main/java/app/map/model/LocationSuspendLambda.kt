/*
 * Suspends until order map data carries a current location, returns the first one, then stops
 * collecting.
 */
package app.map.model

import app.map2.MapLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class LocationSuspendLambda(private val viewModel: OrderMapViewModel) : suspend (CoroutineScope) -> MapLocation {
    override suspend fun invoke(scope: CoroutineScope): MapLocation = MapNotNullFlow(viewModel.orderMapDataState).first()
}
