package com.priravik.priravik.feature.ticket

import android.os.Bundle

/** Builds the ticket screen's view model for the ticket (or new ticket) its arguments name. */
fun interface TicketViewModelFactory {
    fun create(arguments: Bundle): TicketViewModel
}
