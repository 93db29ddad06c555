package com.priravik.priravik.feature.trip.call

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.priravik.R
import contacts.ContactItem

/**
 * The call panel's list: a contact's methods (those opening a new ticket only when a ticket may be
 * added), then a last row that skips (when choosing whom to contact) or closes the panel.
 */
class AnimationStep(
    items: List<ContactItem>,
    private val callbacks: Move,
    private val select: Boolean,
    availableTicket: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Move {
        fun onSkip()
        fun onDismiss()
        fun onMethodSelected(contactItem: ContactItem)
    }

    private val methods = items.filter { availableTicket || !it.hasTicketType }

    override fun getItemCount() = methods.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_text_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as TextView
        val method = methods.getOrNull(position)
        when {
            method != null -> {
                row.text = method.title
                row.setOnClickListener { callbacks.onMethodSelected(method) }
            }
            select -> {
                row.setText(R.string.call_methods_skip)
                row.setOnClickListener { callbacks.onSkip() }
            }
            else -> {
                row.setText(R.string.call_methods_close)
                row.setOnClickListener { callbacks.onDismiss() }
            }
        }
    }
}
