/*
 * Same body as StopTrackingExceptionHandler: an uncaught coroutine failure removes ids 2 and 9
 * from notificationIds, then refreshes through updateOrders using orders newly read from the
 * presenter.
 */
package com.priravik.priravik.feature.services.tracking

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class StopTrackingFallbackHandler(
    private val service: TrackingService,
) : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        service.notificationIds.remove(2)
        service.notificationIds.remove(9)
        service.updateOrders(service.trackingServicePresenter.getOrders())
    }
}
