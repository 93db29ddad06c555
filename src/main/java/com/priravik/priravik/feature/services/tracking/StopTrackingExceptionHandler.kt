/*
 * Coroutine exception handler: on an uncaught failure it removes ids 2 and 9 from notificationIds,
 * then reruns updateOrders with the presenter's current orders so the refresh sees both removals.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class StopTrackingExceptionHandler(
    private val service: TrackingService,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.notificationIds.remove(2)
        service.notificationIds.remove(9)
        service.updateOrders(service.trackingServicePresenter.getOrders())
    }
}
