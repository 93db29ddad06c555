package app.map.model

import app.map2.DeliveryInfo

class OnCreateViewSetup(
    private val fragment: OrderMapFragment,
    private val options: DeliveryInfo?,
) {
    operator fun invoke() {
        // options must be non-null; null throws NullPointerException before the callback runs.
        fragment.handleMapOptionsCallback(options!!)
    }
}
