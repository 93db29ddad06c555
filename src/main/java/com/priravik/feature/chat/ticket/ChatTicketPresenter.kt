package com.priravik.feature.chat.ticket

import android.os.Bundle

interface ChatTicketPresenter {
    /**
     * Builds a IxvoViaViewModel from fragment arguments, which may be null.
     */
    fun createFragment(arguments: Bundle?): IxvoViaViewModel
}
