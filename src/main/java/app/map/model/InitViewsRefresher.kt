/*
 * When invoked, resets the state of the fragment's map view model.
 */
package app.map.model

class InitViewsRefresher(
    private val fragment: OrderMapFragment,
) {
    suspend operator fun invoke() {
        val mapViewModel = fragment.mapViewModel
        mapViewModel.resetState()
    }
}
