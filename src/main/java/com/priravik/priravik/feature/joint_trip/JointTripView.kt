/*
 * Lists the display calls a joint-trip screen implements on top of BaseView. They cover the title,
 * the driver's name as three InputFieldState fields, the trip type, seat counts, ticket types, the
 * visibility of details, loading and feedback, and enabling the next button. The interface itself
 * puts no order on these calls.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.Bitmap
import com.priravik.priravik.feature.core.BaseView
import com.priravik.priravik.struct.InputFieldState
import app.linkitems.KeyValue

interface JointTripView : BaseView {
    fun showTitle(text: String?)

    fun showDriverName(
        name: InputFieldState,
        surname: InputFieldState,
        patronymic: InputFieldState,
    )

    fun showTripType(type: String?)

    fun showFreeSeats(freeSeats: Int)

    fun showSeatsSelected(seatsCount: Int)

    /**
     * Both the trip id and the ticket-type list may be null, so implementations must handle either
     * one being absent.
     */
    fun showTicketTypes(tripId: Long?, ticketTypes: List<KeyValue>?)

    // DETAILS
    fun setDetailsVisible(visible: Boolean)

    fun hideTripDetails()

    // LOADING
    fun showLoading(
        text: String? = null,
        icon: Bitmap? = null,
        hideAfterMillis: Long = -1L,
        doAfterHide: (() -> Unit)? = null
    )

    fun setLoadingVisible(visible: Boolean)

    fun hideLoading()

    fun showLoadingError()

    fun hideDriverInfo()

    fun hideFeedback()

    fun refreshFeedback()

    fun setNextButtonEnabled(
        enable: Boolean
    )
}
