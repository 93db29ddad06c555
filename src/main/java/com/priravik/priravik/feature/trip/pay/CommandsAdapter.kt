/*
 * Shows a list of pay commands, one row per command, with the command's text and an icon chosen
 * from its type. A click on a row goes to the CommandClickListener with that row's command.
 * setCommands replaces the whole list and redraws every row; the constructor goes through it too,
 * so a null list becomes an empty one.
 */
package com.priravik.priravik.feature.trip.pay

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import icons.IconResources
import app.ride.model.PayCommand
import app.ride.model.PayCommand.PayCommandType
import app.res.LayoutIds
import app.res.ResourceIds
import app.ui.setOnDebouncedClickListener

internal class CommandsAdapter(_commands: MutableList<PayCommand>?, private val listener: CommandClickListener):
    RecyclerView.Adapter<CommandsAdapter.CommandViewHolder>() {

    /**
     * Looks up the icon and title views once per holder, so binding does not search the row again.
     */
    inner class CommandViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(ResourceIds.icon)
        val title: TextView = itemView.findViewById(ResourceIds.title)
    }

    interface CommandClickListener {
        fun onCommandClicked(command: PayCommand)
    }

    private var commands: MutableList<PayCommand> = mutableListOf()

    init {
        setCommands(_commands)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommandViewHolder {
        return CommandViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.item_pay_command, parent, false))
    }

    override fun getItemCount() = commands.size

    override fun onBindViewHolder(holder: CommandViewHolder, position: Int) {
        val command = commands[position]
        holder.title.text = command.text

        // -1 means the command type has no icon
        val iconRes = when(command.type) {
            PayCommandType.SMS_TYPE -> IconResources.ic_sms
            PayCommandType.USSD_TYPE -> IconResources.ic_ussd
            PayCommandType.COPY_PHONE_TYPE -> IconResources.ic_copy_phone
            PayCommandType.PAID_TYPE -> IconResources.ic_paid
            else -> -1
        }
        // Visibility and image are both reset on every bind because holders are recycled: without
        // the else branch, a reused row could still show the previous command's icon.
        if (iconRes != -1) {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(iconRes)
        } else {
            holder.icon.visibility = View.GONE
            holder.icon.setImageDrawable(null)
        }

        // The listener is set again on each bind, so it holds the command for the current position
        // rather than one from an earlier bind.
        holder.itemView.setOnDebouncedClickListener { listener.onCommandClicked(command) }
    }

    fun setCommands(data: MutableList<PayCommand>?) {
        // The given list is stored directly, not copied, so later changes by the caller appear on
        // the next bind.
        commands = data ?: mutableListOf()
        notifyDataSetChanged()
    }
}
