/*
 * Forwards each emitted MapState to the fragment so that it renders the point status.
 */
package app.map.model

class OnCreateViewEventCollector(
    private val fragment: OrderMapFragment,
) {
    suspend fun emit(it: MapState) {
        fragment.renderPointStatus(it)
    }
}
