package com.priravik.priravik.feature.main

import c0.b_2
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import e.a_2

internal suspend fun rideOptionsUpdate(activity: MainActivityV2, tripId: Long, result: a_2) {
    val mainPresenter = activity.mainPresenter()
    // Only a result code of exactly 200 counts as updated.
    val isUpdated = result.b() == 200
    val intent = result.a()
    // Without an intent, options, comment, phone and delivery info are all passed as null.
    val ridePoints = intent?.let { b_2.a(it, "ride_services", Option::class.java) }
    val comment = intent?.getStringExtra("ride_comment")
    val rideOtherPhone = intent?.getStringExtra("ride_other_phone")
    val rideDeliveryInfo = intent?.let { b_2.b(it, "ride_delivery_info", DeliveryInfo::class.java) }
    mainPresenter.applyRideOptions(tripId, isUpdated, ridePoints, comment, rideOtherPhone, rideDeliveryInfo)
}
