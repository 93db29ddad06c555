/*
 * Reads the orders from the service's tracking presenter and hands that list to the service's
 * processOrders.
 */
package com.priravik.priravik.feature.services.tracking

internal class ActivityStartedCoroutine(private val service: TrackingService) {
    suspend operator fun invoke() {
        val list = service.trackingServicePresenter.getOrders()
        service.processOrders(list)
    }
}
