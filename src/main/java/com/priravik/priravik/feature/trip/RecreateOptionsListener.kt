/*
 * Receives the result of the recreate-options dialog for a trip. On confirmation, it records the
 * option change in analytics against the current services, clears the driver info, and then merges
 * the confirmed options into the trip's services and stores them. On dismissal, it records the
 * dismissal and clears the driver info.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.options.recreate.RecreateOptionsDialog
import com.priravik.priravik.struct.DeliveryInfo
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.RideTextHelper

class RecreateOptionsListener internal constructor(private val activity: TripActivity) : RecreateOptionsDialog.Callbacks {
    override fun onOptionsConfirmed(
        options: ArrayList<Option>,
        comment: String?,
        otherPhone: String?,
        deliveryInfo: DeliveryInfo?
    ) {
        activity.tripAnalytics.trackOptionsChanged(
            activity,
            activity.getDeliveryInfo(),
            activity.tripViewModel.trip.services,
            options
        )

        activity.setDriverInfo(null)

        // If the merge returns null, an empty mutable list is stored instead.
        val mergedServices = RideTextHelper.mergeServices(activity.tripViewModel.trip.services, options)?.toMutableList() ?: mutableListOf()
        activity.tripViewModel.setServices(mergedServices)
    }

    override fun onDismiss() {
        activity.tripAnalytics.trackOptionsDismissed(
            activity,
            activity.getDeliveryInfo()
        )

        activity.setDriverInfo(null)
    }
}
