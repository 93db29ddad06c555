/*
 * Waits until the configured lead time before the order's remaining time runs out, then acts for
 * that order only when the app is in the foreground and shouldShowTag accepts its tag.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.struct.WaitTimeNotificationData
import kotlinx.coroutines.delay
import app.ride.model.OrderStatus
import app.applinks.AppUtils

internal suspend fun TripViewModel.updateWaitTimeNotification(order: OrderStatus, waitTime: WaitTimeNotificationData) {
    val remainingMs = order.getRemainingTime()
    val anticipation = waitTime.showNotificationBeforeArrival
    var waitTimeMs = remainingMs - anticipation
    // The delay runs only with time left and a positive lead time: with 300000 ms remaining and a
    // 60000 ms lead it waits 240000 ms, and with a lead of 300000 ms or more it goes on at once.
    if (remainingMs > 0 && waitTimeMs > 0 && remainingMs > waitTimeMs) {
        delay(waitTimeMs)
    }
    val tag = "${order.id}wait_time_notification"
    if (!(AppUtils.isAppInForeground(context) && shouldShowTag(tag))) {
        return
    }
    addressStore.invoke(order.id)
    navigateBackEvent.value = true
}
