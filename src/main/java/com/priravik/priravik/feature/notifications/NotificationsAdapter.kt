/*
 * Shows a list of push messages as cards and reports taps and removals to a Listener. The adapter
 * edits the ArrayList passed to its constructor in place, so whoever passed it sees every change.
 * submitList replaces the whole contents and updateItem swaps one entry. Each bind fills the card,
 * rebuilds its buttons and wires its clicks back to the listener.
 */
package com.priravik.priravik.feature.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.hide
import app.ui.show
import coil.ImageLoader
import coil.request.ImageRequest
import com.priravik.priravik.R
import push.DialogButton
import push.PushMessage

/**
 * The inbox list: each push's header picture, title, text and buttons, with a remove button. A bound
 * item counts as seen (onNotificationRead); removing the last item reports onEmpty.
 */
class NotificationsAdapter(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val items: ArrayList<PushMessage>,
    private val listener: Listener,
) : RecyclerView.Adapter<NotificationsAdapter.Holder>() {

    interface Listener {
        fun onNotificationRemoved(notification: PushMessage?)
        fun onNotificationRead(notification: PushMessage?)
        fun onEmpty()
        fun onButtonClick(notification: PushMessage?, button: DialogButton?)
    }

    /**
     * Looks up the card's child views once, when the holder is created, so each rebind reuses
     * them.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.notificationTitle)
        val content: TextView = view.findViewById(R.id.notificationContent)
        val image: ImageView = view.findViewById(R.id.notificationImage)
        val delete: View = view.findViewById(R.id.notificationDelete)
        val buttons: LinearLayout = view.findViewById(R.id.buttons_container)
    }

    /**
     * Clears and refills the shared list rather than swapping it for another, then redraws every
     * row.
     */
    fun submitList(list: List<PushMessage>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** Puts the changed push in place of the listed one with its uuid. */
    fun updateItem(notification: PushMessage) {
        // Entries match by uuid, not by equality; a uuid that isn't listed is ignored.
        val index = items.indexOfFirst { it.uuid == notification.uuid }
        if (index < 0) return
        items[index] = notification
        notifyItemChanged(index)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.title.text = item.params?.header.orEmpty()
        holder.content.text = item.message
        val imageUrl = item.params?.customHeader?.imgUrl
        // A card with no usable picture address hides its picture view.
        if (imageUrl.isNullOrBlank()) {
            holder.image.hide()
        } else {
            holder.image.show()
            imageLoader.enqueue(ImageRequest.Builder(context).data(imageUrl).target(holder.image).build())
        }
        // A recycled holder still has the previous item's buttons, so they are cleared before this
        // item's are added.
        holder.buttons.removeAllViews()
        item.params?.dialogButtons.orEmpty().forEach { button ->
            holder.buttons.addView(Button(context).apply {
                text = button.value
                setOnClickListener { listener.onButtonClick(item, button) }
            })
        }
        holder.delete.setOnClickListener {
            // The position is found when the remove button is tapped, not taken from the bind,
            // because earlier removals shift rows: an item bound at 3 sits at 2 once one row above
            // it is gone. A result below 0 means the item is no longer listed.
            val index = items.indexOf(item)
            if (index < 0) return@setOnClickListener
            items.removeAt(index)
            notifyItemRemoved(index)
            listener.onNotificationRemoved(item)
            // onEmpty comes after the removal has been reported.
            if (items.isEmpty()) listener.onEmpty()
        }
        // Fires on every bind, so an item that is bound again reports read again.
        listener.onNotificationRead(item)
    }
}
