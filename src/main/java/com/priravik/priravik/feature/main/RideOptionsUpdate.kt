/*
 * Reads the ride options screen's ActivityResult and passes its extras to the presenter's
 * applyRideOptions for the given trip.
 */
package com.priravik.priravik.feature.main

import androidx.activity.result.ActivityResult
import androidx.core.content.IntentCompat
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option

internal suspend fun rideOptionsUpdate(activity: MainActivityV2, tripId: Long, result: ActivityResult) {
    val mainPresenter = activity.mainPresenter()
    // Only result code 200 counts as updated; RESULT_OK, which is -1, gives false here.
    val isUpdated = result.resultCode == 200
    // data may be null, and then every value read below is null while applyRideOptions still runs.
    val intent = result.data
    val ridePoints = intent?.let { IntentCompat.getParcelableArrayListExtra(it, "ride_services", Option::class.java) }
    val comment = intent?.getStringExtra("ride_comment")
    val rideOtherPhone = intent?.getStringExtra("ride_other_phone")
    val rideDeliveryInfo = intent?.let { IntentCompat.getParcelableExtra(it, "ride_delivery_info", DeliveryInfo::class.java) }
    mainPresenter.applyRideOptions(tripId, isUpdated, ridePoints, comment, rideOtherPhone, rideDeliveryInfo)
}
