/*
 * Coroutine exception handler: on an uncaught coroutine failure it removes id 4 from the service's
 * notificationIds, then calls updateOrders with orders freshly read from the presenter.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ClearNotificationExceptionHandler(
    private val service: TrackingService,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.notificationIds.remove(4)
        service.updateOrders(service.trackingServicePresenter.getOrders())
    }
}
