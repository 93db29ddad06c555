/*
 * Renders a support ticket conversation in a RecyclerView as chat bubbles, optionally followed by
 * a rating row and a footer. The item count and view types come from the current message list, the
 * rateTicket flag and whether any message is a reply. Positions past the last message therefore
 * map to the rating row first and then the footer. Message binding sorts each message into own,
 * reply or read reply, groups consecutive messages from the same side, and picks alignment,
 * margins, background and text colours from that. Rating clicks go out through Callbacks, which
 * also supplies the booking text shown inside messages tied to a ride.
 */
package com.priravik.priravik.feature.ticket

import android.content.Context
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import attrs.AttrIds
import colors.ChatColors
import com.priravik.tools.StringExtension
import components.ColorItemIds
import app.map.di.ServiceHub
import drawables.IconResources
import java.util.Locale
import app.strings.StringManager
import app.res.LayoutIds
import app.res.ResourceIds
import strings.StringRes
import app.ticket3.TicketDetails
import app.ui.dpToPxInt
import app.ui.hide
import app.ui.resolveThemeAttr
import app.ui.show
import app.user.GetUserUseCase
import app.applinks.AppUtils

/**
 * messages is replaced wholesale by updateMessages. callbacks may be null, in which case rating
 * clicks go unreported and ride comment text stays empty.
 */
internal class TicketAdapter(
    private val context: Context,
    private val stringManager: StringManager,
    private var messages: List<TicketDetails>,
    private val callbacks: Callbacks?
) : RecyclerView.Adapter<TicketAdapter.BaseViewHolder>() {

    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_RATING = 1
        private const val VIEW_TYPE_FOOTER = 2
    }

    /**
     * Resolved once at construction and only used to read the user's location placeId when
     * formatting route addresses for ride messages.
     */
    private var config: GetUserUseCase = ServiceHub.resolve(context).getTracker()

    /**
     * Set together through setRating: rateTicket adds one extra row after the messages, and
     * rateTicketText is the label bound into that row.
     */
    private var rateTicket = false
    private var rateTicketText: String? = null

    // 0 for own messages, 1 for replies, 2 for replies with isRead set
    private fun getMessageType(msg: TicketDetails): Int {
        // A null type or isRead counts as 0, so a message is a reply only when type is above 0,
        // and read only when isRead is also above 0. For example, type 1 with isRead null gives 1.
        return when {
            (msg.type ?: 0) > 0 -> when {
                (msg.isRead ?: 0) > 0 -> 2
                else -> 1
            }
            else -> 0
        }
    }

    private fun setContentBackground(messageLayout: ViewGroup, resId: Int) {
        messageLayout.background = ContextCompat.getDrawable(context, resId)
    }

    /**
     * onRatingSelected receives "positive" or "negative" from the rating row. getFooterText
     * supplies HTML for the ride block of each message that has a rideId.
     */
    interface Callbacks {
        fun onRatingSelected(rating: String)
        fun getFooterText(ticket: TicketDetails?): String?
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        when (viewType) {
            VIEW_TYPE_RATING -> LayoutInflater.from(parent.context)
                .inflate(LayoutIds.CHAT_RATING, parent, false)
                .let { RatingViewHolder(it) }
            VIEW_TYPE_FOOTER -> LayoutInflater.from(parent.context)
                .inflate(LayoutIds.CHAT_FOOTER, parent, false)
                .let { FooterViewHolder(it) }
            else -> LayoutInflater.from(parent.context)
                .inflate(LayoutIds.CHAT_ITEM, parent, false)
                .let { MessageViewHolder(it) }
        }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (getItemViewType(position)) {
            // Resets the spinner and buttons on every bind, so a rebound row shows the buttons
            // again even after submitRating has hidden them.
            VIEW_TYPE_RATING -> (holder as RatingViewHolder).apply {
                progressBar.visibility = View.GONE
                positiveButton.visibility = View.VISIBLE
                negativeButton.visibility = View.VISIBLE
                ratingText.text = rateTicketText
            }
            VIEW_TYPE_FOOTER -> {
                (holder as FooterViewHolder).run {
                    // The footer text is an HTML string resource converted to styled text. This
                    // row type only appears while there are no replies.
                    if (!hasReplies()) {
                        footerText.text = StringExtension.fromHtml(stringManager.getString(StringRes.ticketFooterText))
                    }
                }
            }
            else -> {
                val item = messages[position]
                // At position 0 there is no previous message, so the first bubble always starts a
                // new group. Both reply kinds count as one side, so a type-1 reply after a type-2
                // reply is still grouped.
                val previous = messages.getOrNull(position - 1).takeIf {
                    position - 1 < messages.size && position >= 1
                }
                val holder = (holder as MessageViewHolder)

                // Consecutive messages from the same side are grouped visually
                val sameSender =
                    previous != null
                            && (getMessageType(previous) == getMessageType(item)
                            || ((getMessageType(previous) == 1 || getMessageType(previous) == 2)
                            && (getMessageType(item) == 1 || getMessageType(item) == 2)))

                // Holders are recycled, so both branches set text and visibility explicitly. A
                // blank text hides the title instead of leaving an empty line.
                when {
                    item.text.isNullOrBlank().not() -> {
                        holder.titleText.text = item.text
                        holder.titleText.show()
                    }
                    else -> {
                        holder.titleText.text = ""
                        holder.titleText.hide()
                    }
                }

                when {
                    // Author names show only on replies (types 1 and 2). Own messages never show
                    // one, even when author is set.
                    getMessageType(item) != 0 && !item.author.isNullOrBlank() -> {
                        holder.subtitleText.text = item.author
                        holder.subtitleText.show()
                    }
                    else -> {
                        holder.subtitleText.text = ""
                        holder.subtitleText.hide()
                    }
                }
                holder.dateText.text = item.date


                // Messages tied to a ride show a booking block with three parts. The route
                // addresses are formatted relative to the user's location placeId. The text comes
                // from Callbacks.getFooterText as HTML and is empty when callbacks is null or
                // returns null. The block also shows dateEx.
                if (item.rideId != null) {
                    holder.container.visibility = View.VISIBLE
                    holder.labelText.text =
                        AppUtils.buildRouteString(item.routeEx?.mapNotNull { routeItem ->
                            routeItem.getFormattedAddress(config.getUser().location?.placeId)
                        })
                    holder.commentText.text = StringExtension.fromHtml(callbacks?.getFooterText(item).orEmpty())
                    holder.footerInfoText.text = item.dateEx
                } else {
                    holder.container.visibility = View.GONE
                }

                // Matched case-insensitively, so "Positive" or "POSITIVE" shows the positive icon.
                // Any other value, or null, hides the icon.
                when (item.rating?.lowercase(Locale.ROOT)) {
                    "positive" -> {
                        holder.statusIcon.setImageResource(IconResources.icFeedbackPositive)
                        // Cleared because a recycled holder may still carry the negative tint set
                        // in the next branch.
                        holder.statusIcon.clearColorFilter()
                        holder.statusIcon.visibility = View.VISIBLE
                    }
                    "negative" -> {
                        holder.statusIcon.setImageResource(IconResources.icFeedbackNegative)
                        holder.statusIcon.setColorFilter(context.resolveThemeAttr(AttrIds.colorNegative))
                        holder.statusIcon.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.statusIcon.visibility = View.GONE
                    }
                }

                // A new params object is built on every bind, so alignment rules from a previously
                // bound item never pile up on the container.
                holder.contentContainer.layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Uses the raw type, not getMessageType: only a type of exactly 1 aligns to
                    // the start, while 0, null or any other value aligns to the end.
                    addRule(
                        if (item.type == 1)
                            RelativeLayout.ALIGN_PARENT_START
                        else
                            RelativeLayout.ALIGN_PARENT_END
                    )
                    // A grouped bubble sits flush under the previous one, while a new group gets
                    // 8dp of space. A message with any rating gets 4dp below it.
                    topMargin = if (sameSender) 0 else context.dpToPxInt(8)
                    bottomMargin =
                        if (item.rating == null) 0 else context.dpToPxInt(4)
                    // Only a type of exactly 0 has no end margin. A null type, like replies, gets
                    // 4dp.
                    marginEnd = if (item.type == 0) 0 else context.dpToPxInt(4)
                }
                // Each class sets the background and all three text colours, so no colour carries
                // over from a recycled holder. Read replies use their own colour pair.
                when (getMessageType(item)) {
                    0 -> {
                        setContentBackground(
                            holder.contentContainer,
                            if (sameSender) IconResources.bgMessageOwnGrouped else IconResources.bgMessageOwn
                        )
                        holder.titleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageText
                            )
                        )
                        holder.subtitleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageSecondaryText
                            )
                        )
                        holder.dateText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageSecondaryText
                            )
                        )
                    }
                    1 -> {
                        setContentBackground(
                            holder.contentContainer,
                            if (sameSender) IconResources.bgMessageReplyGrouped else IconResources.bgMessageReply
                        )
                        holder.titleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageText
                            )
                        )
                        holder.subtitleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageSecondaryText
                            )
                        )
                        holder.dateText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.messageSecondaryText
                            )
                        )
                    }
                    2 -> {
                        setContentBackground(
                            holder.contentContainer,
                            if (sameSender) IconResources.bgMessageReplyReadGrouped else IconResources.bgMessageReplyRead
                        )
                        holder.titleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.replyReadText
                            )
                        )
                        holder.subtitleText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.replyReadSecondaryText
                            )
                        )
                        holder.dateText.setTextColor(
                            ContextCompat.getColor(
                                holder.contentContainer.context,
                                ChatColors.replyReadSecondaryText
                            )
                        )
                    }
                }
                // Runs after the title text is set, because it scans the current text for web URLs
                // and makes them clickable.
                Linkify.addLinks(holder.titleText, Linkify.WEB_URLS)
            }
        }
    }

    /**
     * Neither this nor updateMessages notifies the adapter. Callers must trigger a refresh so the
     * item count and view types are read again.
     */
    fun setRating(rateTicket: Boolean, rateTicketText: String?) {
        this.rateTicket = rateTicket
        this.rateTicketText = rateTicketText
    }

    fun updateMessages(messages: List<TicketDetails>) {
        this.messages = messages
    }

    /**
     * Scans the list on each call. It is called from getItemCount, and from getItemViewType for
     * positions at or past the end of the messages.
     */
    fun hasReplies(): Boolean =  messages.firstOrNull { (it.type ?: 0) > 0 } != null

    /**
     * With 3 messages and no replies, the count is 4 (footer at 3), or 5 with rateTicket (rating
     * at 3, footer at 4). Any reply drops the footer. An empty list shows only the rating row when
     * rateTicket is set, and nothing otherwise.
     */
    override fun getItemCount(): Int {
        val size = (if (rateTicket) 1 else 0)
        val footer = if (messages.isNotEmpty() && !hasReplies()) size + 1 else size
        return messages.size + footer
    }

    /**
     * The rating row, when enabled, always takes the first position after the messages. The next
     * position becomes the footer while there are no replies.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == messages.size && rateTicket -> VIEW_TYPE_RATING
        position >= messages.size && !hasReplies() -> VIEW_TYPE_FOOTER
        else -> VIEW_TYPE_ITEM
    }

    internal open inner class BaseViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Every inflated layout must contain a chatLayout view, because the subclasses look up
         * their views inside it.
         */
        val contentContainer: ViewGroup = itemView.findViewById(ResourceIds.chatLayout)
    }

    internal inner class RatingViewHolder(view: View) : BaseViewHolder(view) {
        val negativeButton: View =
            contentContainer.findViewById<View>(ResourceIds.btnFeedbackNegative)
                .apply {
                    setOnClickListener { submitRating("negative") }
                }

        val positiveButton: View =
            contentContainer.findViewById<View>(ResourceIds.btnFeedbackPositive)
                .apply {
                    setOnClickListener { submitRating("positive") }
                }

        val progressBar: ProgressBar =
            contentContainer.findViewById(ResourceIds.progressBar)

        val ratingText: TextView =
            contentContainer.findViewById(ResourceIds.titleText)

        init {
            contentContainer.findViewById<TextView>(ResourceIds.titleText)
        }

        /**
         * INVISIBLE keeps the buttons' space, so the row does not change size while the spinner
         * shows. Without callbacks, the spinner stays until the row is rebound.
         */
        private fun submitRating(rating: String) {
            positiveButton.visibility = View.INVISIBLE
            negativeButton.visibility = View.INVISIBLE
            progressBar.visibility = View.VISIBLE

            callbacks?.onRatingSelected(rating)
        }
    }

    internal inner class FooterViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        val footerText: TextView = contentContainer.findViewById(ResourceIds.tvSupportText)
    }

    internal inner class MessageViewHolder(itemView: View) :
        BaseViewHolder(itemView) {
        val titleText: TextView = contentContainer.findViewById(ResourceIds.titleText)
        val subtitleText: TextView = contentContainer.findViewById(ResourceIds.subtitle)
        val dateText: TextView = contentContainer.findViewById(ResourceIds.txtDate)

        /**
         * Looked up on the item view rather than the bubble, so the icon can sit outside the
         * content container.
         */
        val statusIcon: ImageView = itemView.findViewById(ResourceIds.imgFeedback)
        val container: View = contentContainer.findViewById(ResourceIds.bookingContainer)
        /**
         * These three live inside the booking container, whose visibility onBindViewHolder sets
         * from rideId.
         */
        val labelText: TextView = container.findViewById(ColorItemIds.tvDestination)
        val commentText: TextView = container.findViewById(ResourceIds.tvComment)
        val footerInfoText: TextView = container.findViewById(ResourceIds.service)
    }
}
