/*
 * Immutable ticket-chat screen state whose defaults start loading and postable, with no text,
 * messages or attachment, and last-read id -1.
 */
package com.priravik.feature.chat.ticket

import app.chat5.Item
import app.chat5.OrderEntry

data class ChatTicketState(
    val isLoading: Boolean = true,
    val canPostMessages: Boolean = true,
    val isSendingMessage: Boolean = false,
    val text: String? = null,
    val lastReadMessageId: Long = -1,
    val messages: List<Item> = listOf(),
    val orderAttachment: OrderEntry.Order? = null
)
