/*
 * Fills a diffed list of chat messages and picks the bubble by each message's direction. Outgoing
 * messages use the compact item layout, and all others use the card layout. Both holders get
 * chatView's sendMessage as their callback, so text comes back to the chat view from either
 * bubble.
 */
package messages

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.chat.holder.MessageViewHolder
import app.chat.holder.OutgoingMessageViewHolder
import app.chat.holder.ReceivedMessageViewHolder
import app.ui.bindings.CardItemBinding
import app.ui.bindings.CompactItemBinding
import chatui.ChatMessage
import chatui.MessageDirection

/** The driver chat's messages: the rider's own as outgoing bubbles, the rest as received ones. */
internal class MessageAdapter(private val chatView: ChatView) : ListAdapter<ChatMessage, MessageViewHolder>(SameMessage) {

    /**
     * Any direction other than OUTGOING becomes RECEIVED, so onCreateViewHolder handles only these
     * two types.
     */
    override fun getItemViewType(position: Int): Int =
        if (getItem(position).direction == MessageDirection.OUTGOING) OUTGOING else RECEIVED

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == OUTGOING) {
            OutgoingMessageViewHolder(CompactItemBinding.inflate(inflater, parent, false), chatView::sendMessage)
        } else {
            ReceivedMessageViewHolder(CardItemBinding.inflate(inflater, parent, false), chatView::sendMessage)
        }
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) = holder.bindData(getItem(position))

    private object SameMessage : DiffUtil.ItemCallback<ChatMessage>() {
        // Matching by id lets a changed message be redrawn in place instead of being removed and
        // inserted again.
        override fun areItemsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ChatMessage, newItem: ChatMessage) = oldItem == newItem
    }

    private companion object {
        const val RECEIVED = 0
        const val OUTGOING = 1
    }
}
