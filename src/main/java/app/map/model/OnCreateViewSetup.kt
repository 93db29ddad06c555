/*
 * Passes the stored MapOptions to the fragment. options must be non-null when invoked, or !!
 * throws.
 */
package app.map.model

import app.map2.MapOptions

class OnCreateViewSetup(
    private val fragment: OrderMapFragment,
    private val options: MapOptions?,
) {
    operator fun invoke() {
        fragment.handleMapOptions(options!!)
    }
}
