/*
 * The calls a presenter makes on the trip screen beyond those of BaseView: redraw requests, the
 * loader and errors, the booking panels, feedback and closing.
 */
package com.priravik.priravik.feature.joint_trip

import android.graphics.Bitmap
import app.linkitems.KeyValue
import com.priravik.priravik.feature.core.BaseView
import com.priravik.priravik.struct.InputFieldState

/**
 * The shared trip's screen as its presenter drives it (the members [JointTripInfoActivity] overrides).
 */
interface JointTripInfoView : BaseView {
    fun updateTripInfo()

    fun onTripLoaded()

    fun setProgressVisible(visible: Boolean)

    /**
     * Every parameter has a default, so a bare showLoader() passes null text, a null icon, -1 and
     * no callback.
     */
    fun showLoader(
        text: String? = null,
        icon: Bitmap? = null,
        hideAfterMillis: Long = -1L,
        doAfterHide: (() -> Unit)? = null
    )

    fun hideLoader()

    fun showError(text: String?)

    fun showOnboarding(type: String?)

    fun showFioPanel(name: InputFieldState, surname: InputFieldState, patronymic: InputFieldState)

    fun showSeatsSelection(freeSeats: Int)

    fun onSeatsCountChanged(seatsCount: Int)

    fun onBooked()

    fun showTicketTypes()

    /**
     * Both arguments may be null.
     */
    fun showFeedback(tripId: Long?, ticketTypes: List<KeyValue>?)

    fun setFeedbackLoading(visible: Boolean)

    fun setCallEnabled(enable: Boolean)

    fun close()
}
