/*
 * Contract for a session whose view state, observable and as a snapshot, follows route points.
 */
package session

import app.place.RouteAddress
import kotlinx.coroutines.flow.Flow
import state.ViewState

interface TrackingSession {

	val state: Flow<ViewState?>
	val current: ViewState?

	fun update(point: RouteAddress?)
	fun cancel()
	fun reset()

}
