/*
 * Handles the result of an editable option panel for a trip. On selection, it copies the chosen
 * value into the held option, records the change in analytics, clears the driver info and replaces
 * the trip's services with the merged services. On dismissal, it only clears the driver info.
 */
package com.priravik.priravik.feature.trip

import com.priravik.priravik.feature.options.EditTextOptionPanel
import com.priravik.priravik.struct.Option
import com.priravik.priravik.utils.RideTextHelper
import app.ride.model.ServiceDialog

class EditTextOptionListener internal constructor(
    val option: Option,
    val activity: TripActivity,
    val deliveryInfo: ServiceDialog
) : EditTextOptionPanel.OptionCallbacks {
    override fun onOptionSelected(item: Option) {
        option.value = item.value

        activity.tripAnalytics.trackOptionsChanged(
            activity,
            activity.getDeliveryInfo(),
            activity.tripViewModel.trip.services,
            deliveryInfo.options
        )
        activity.setDriverInfo(null)

        val mergedServices = RideTextHelper.mergeServices(activity.tripViewModel.trip.services, deliveryInfo.options)
        // If the merge returns null, the trip's services are replaced with an empty list.
        activity.tripViewModel.setServices(mergedServices ?: emptyList())
    }

    override fun onDismiss() {
        activity.setDriverInfo(null)
    }
}
