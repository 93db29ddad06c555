/*
 * Reacts to a meet point chosen in a panel. In a coroutine launched on the fragment, it records
 * the choice for analytics and then writes the text and contact onto the route point.
 */
package com.priravik.priravik.feature.order_service

import com.priravik.priravik.feature.other.braritix.MeetPointsPanel
import kotlinx.coroutines.launch

class
MeetPointsListener internal constructor(private val fragment: OrderServiceFragment) : MeetPointsPanel.BrariTixSelectListener {
    override fun onBrariTixSelected(indexPoint: Int, brariTix: String, contactName: String?, contactPhone: String?) {
        fragment.launch {
            fragment.analytics.trackPointComment(brariTix)

            // Text and contact go to the same indexPoint; the contact name and phone may both be
            // null.
            fragment.routeViewModel.setRoutePointText(
                    indexPoint,
                    brariTix
            )
            fragment.routeViewModel.setRoutePointContact(
                    indexPoint,
                    contactName,
                    contactPhone
            )
        }
    }
}
