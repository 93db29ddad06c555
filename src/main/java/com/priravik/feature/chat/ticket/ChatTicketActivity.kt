/*
 * Hosts a ticket chat: reads the ticket id from the launching intent and adds a ChatTicketFragment
 * for it to the wrapper container, while showLoading toggles the progress bar.
 */
package com.priravik.feature.chat.ticket

import android.os.Bundle
import chat.ticket.binding.FragmentHostBinding

class ChatTicketActivity : HiltChatTicketActivity(), ChatTicketView {

    private lateinit var viewBinding: FragmentHostBinding

    override fun showLoading(show: Boolean) {
        if (show) {
            viewBinding.progressBar.show(this)
        } else {
            viewBinding.progressBar.hide(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        val ticketId = intent.getLongExtra("TICKET_ID_EXTRA", 0L)
        // A missing extra reads as 0L, so the screen closes instead of opening without a ticket.
        if (ticketId == 0L) {
            finish()
            return
        }
        // After recreation the fragment manager restores the fragment, so adding again would
        // duplicate it.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                ChatTicketViewIds.ticketWrapperId,
                ChatTicketFragment.newInstance(ticketId)
            ).commit()
        }
    }

    companion object
}
