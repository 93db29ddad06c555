/*
 * When invoked, asks the fragment's map view model to zoom to its location.
 */
package app.map.model

class InitViewsStateCollector(
    private val fragment: OrderMapFragment,
) {
    suspend operator fun invoke() {
        val mapViewModel = fragment.mapViewModel
        mapViewModel.zoomToLocation()
    }
}
