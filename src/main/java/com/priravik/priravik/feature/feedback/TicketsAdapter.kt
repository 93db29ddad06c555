/*
 * Shows a list of tickets that is held by reference and replaced whole through setTickets. Rows
 * are inflated from ticket_item with the first context and bound by position. A tap hands that
 * row's ticket to the listener.
 */
package com.priravik.priravik.feature.feedback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ticket3.Ticket
import com.priravik.priravik.R

/** The rider's support tickets: topic, status and date, the first message; a tap opens the ticket. */
class TicketsAdapter(
    private val context: Context,
    private val appContext: Context,
    private var tickets: List<Ticket>,
    private val listener: Listener,
) : RecyclerView.Adapter<TicketsAdapter.Holder>() {

    interface Listener {
        fun onTicketClick(item: Ticket)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.ticketTitle)
        val status: TextView = view.findViewById(R.id.ticketStatus)
        val text: TextView = view.findViewById(R.id.ticketText)
    }

    /**
     * notifyDataSetChanged rebinds every visible row, with no per-item change animation.
     */
    fun setTickets(tickets: List<Ticket>) {
        this.tickets = tickets
        notifyDataSetChanged()
    }

    override fun getItemCount() = tickets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.ticket_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ticket = tickets[position]
        holder.title.text = ticket.noteType
        // Status, then date, separated by one space, in the single status view.
        holder.status.text = "${ticket.status} ${ticket.date}"
        holder.text.text = ticket.text
        // Set again on each bind, so a recycled row reports the ticket now at its position.
        holder.itemView.setOnClickListener { listener.onTicketClick(ticket) }
    }
}
