package com.priravik.feature.chat.ticket

/**
 * Events for the screen. Because the interface is sealed, an exhaustive when must cover each one.
 */
sealed interface ChatTicketNews {

    /**
     * Clears the message input field
     */
    data object ClearMessageInput : ChatTicketNews

    /**
     * Opens the trips screen to select a trip to attach
     */
    data object OpenTripsScreen : ChatTicketNews

    data class ShowSnack(val message: String) : ChatTicketNews

    data class OpenDeepLink(val link: String) : ChatTicketNews
}
