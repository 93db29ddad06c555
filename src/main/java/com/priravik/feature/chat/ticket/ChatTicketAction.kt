package com.priravik.feature.chat.ticket

import app.chat5.Label

/**
 * User actions for the ticket chat screen. Because the interface is sealed, an exhaustive when
 * over it stops compiling if a new action goes unhandled.
 */
sealed interface ChatTicketAction {

    /**
     * Result of selecting a trip to attach to the message
     */
    data class SetAttachmentTripResult(val tripId: Long) : ChatTicketAction

    /**
     * Clears the trip attached to the message being written
     */
    data object ClearAttachedTrip : ChatTicketAction

    /**
     * Updates text in message input
     */
    data class EnterMessage(val text: String) : ChatTicketAction

    /**
     * Sends message, including the attached trip if any
     */
    data object SendMessage : ChatTicketAction

    /**
     * Marks messages as read up to [lastMessageId]
     */
    data class MarkMessageAsRead(val lastMessageId: Long) : ChatTicketAction

    data object OnRouteButtonClick : ChatTicketAction

    /**
     * Survey action button was clicked
     */
    data class OnSurveyActionClick(val action: Label) : ChatTicketAction
}
