/*
 * Shows chat feed items in a RecyclerView, picking a view holder for each kind of item and giving
 * it the image loaders and action callbacks it needs. getItemViewType maps each Item subtype to a
 * view-type constant, and onCreateViewHolder turns that constant into a holder with its inflated
 * binding. onBindViewHolder binds the item and attaches a long-click listener. Partial binds with
 * payloads only pass BubbleType values on to holders that implement BubbleTypeListener, and fall
 * back to a full bind when there is no payload. ListAdapter diffs list updates with
 * ItemDiffCallback.
 */
package feed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.ListAdapter
import app.chat.ui.DateHeaderViewHolder
import app.chat.ui.EmojiActionsViewHolder
import app.chat.ui.ImageLoadingViewHolder
import app.chat.ui.ImageMessageViewHolder
import app.chat.ui.ReactionsViewHolder
import app.chat.ui.ReplyAttachmentViewHolder
import app.chat.ui.StatusViewHolder
import app.chat.ui.TextMessageViewHolder
import app.chat5.ChatItem
import app.chat5.DateItem
import app.chat5.BubbleType
import app.chat5.Item
import app.chat5.Label
import app.chat5.NewMessage
import functions.LoadImageAction
import ui.bubble.BubbleTypeListener
import ui.bubble.BubbleViewHolder
import app.chat.databinding.DateBinding
import app.chat.databinding.EmojiBinding
import app.chat.databinding.ImageBubbleBinding
import app.chat.databinding.PlaceholderBinding
import app.chat.databinding.ReactionsBinding
import app.chat.databinding.ReplyBinding
import app.chat.databinding.StatusBinding
import app.chat.databinding.TextBubbleBinding

class FeedAdapter(
    private val loadAvatar: LoadImageAction<ImageView, ProgressBar, String?, Unit>,
    private val loadImage: LoadImageAction<ImageView, ProgressBar, String?, Unit>,
    private val onSurveyAction: ((Label) -> Unit),
    private val onQuickAction: ((messageId: Long, action: String) -> Unit),
    private val onMessageLongClick: LoadImageAction<Long, String, String, Unit>,
) : ListAdapter<Item, BubbleViewHolder>(ItemDiffCallback()) {

    /**
     * These are view-type ids. Every value that getItemViewType returns needs a matching branch in
     * onCreateViewHolder, or holder creation throws an Error.
     */
    companion object {
        private const val VIEW_TYPE_NEW_MESSAGE = 1
        private const val VIEW_TYPE_SURVEY = 6
        private const val VIEW_TYPE_REACTIONS = 7

        private const val VIEW_TYPE_IMAGE_LOADING = 4
        private const val VIEW_TYPE_IMAGE_LOADED = 5

        private const val VIEW_TYPE_DATE = 0
        private const val VIEW_TYPE_OUT_REPLY = 3
        private const val VIEW_TYPE_IN_REPLY = 2
    }

    /**
     * Builds a new listener for each bind. Message bubbles pass their id to onMessageLongClick,
     * and every other item returns false, so its long press is left to other handlers.
     */
    private val onLongClick: (Item) -> (View) -> Boolean = { item ->
        when (item) {
            is ChatItem.MessageBubble -> {
                { view: View ->
                    // TODO id author message
                    val authorPlaceholder = "TODO author"
                    val messagePlaceholder = "TODO message"

                    onMessageLongClick(item.id, authorPlaceholder, messagePlaceholder)
                    // Returning true consumes the long press.
                    true
                }
            }

            else -> {
                { view: View ->
                    false
                }
            }
        }
    }


    override fun onBindViewHolder(holder: BubbleViewHolder, position: Int) {
        getItem(position).apply {
            holder.bind(this)
            // The listener is set again on every bind because recycled holders move between items
            // of the same view type.
            holder.itemView.setOnLongClickListener(onLongClick(this))
        }
    }


    /**
     * Nested collections are flattened, so the payloads [listOf(a, b), c] become [a, b, c]. Only
     * an empty result triggers a full bind, so a non-empty list with no BubbleType leaves the
     * holder unchanged.
     */
    override fun onBindViewHolder(holder: BubbleViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads may arrive as single values or as collections of values
        payloads.map { if (it is Iterable<*>) it.map { payload -> payload } else listOf(it) }
            .flatten()
            .takeIf(List<*>::isNotEmpty)
            ?.forEach { payload ->
                when (payload) {
                    is BubbleType -> {
                        (holder as? BubbleTypeListener)
                            ?.onBubbleTypeSelected(payload.data)
                    }
                }
            } ?: onBindViewHolder(holder, position)
    }


    /**
     * Holders that show images get loadAvatar or loadImage, while the survey and reactions holders
     * get the matching click callbacks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BubbleViewHolder =
        LayoutInflater.from(parent.context).let { inflater ->
            when (viewType) {
                VIEW_TYPE_IN_REPLY -> TextMessageViewHolder(
                    loadAvatar,
                    TextBubbleBinding.inflate(inflater, parent, false)
                )

                VIEW_TYPE_OUT_REPLY -> ReplyAttachmentViewHolder(
                    ReplyBinding.inflate(inflater, parent, false)
                )

                VIEW_TYPE_NEW_MESSAGE -> StatusViewHolder(
                    StatusBinding.inflate(inflater, parent, false)
                )

                VIEW_TYPE_DATE -> DateHeaderViewHolder(
                    DateBinding.inflate(inflater, parent, false)
                )

                VIEW_TYPE_SURVEY -> EmojiActionsViewHolder(
                    EmojiBinding.inflate(inflater, parent, false),
                    onSurveyAction
                )

                VIEW_TYPE_REACTIONS -> ReactionsViewHolder(
                    ReactionsBinding.inflate(inflater, parent, false),
                    onQuickAction
                )

                VIEW_TYPE_IMAGE_LOADING -> ImageLoadingViewHolder(
                    PlaceholderBinding.inflate(inflater, parent, false),
                    loadImage
                )

                VIEW_TYPE_IMAGE_LOADED -> ImageMessageViewHolder(
                    ImageBubbleBinding.inflate(inflater, parent, false),
                    loadImage
                )

                else -> throw Error("can't create view holder by view type")
            }
        }

    /**
     * The when has no else branch, so adding an Item or MessageBubble subtype needs a new branch
     * here. For example, an IncomingTextBubble gives 2, which onCreateViewHolder turns into a
     * TextMessageViewHolder.
     */
    override fun getItemViewType(position: Int): Int =
        when (val item = getItem(position)) {
            is DateItem -> VIEW_TYPE_DATE
            is NewMessage -> VIEW_TYPE_NEW_MESSAGE
            is ChatItem.MessageBubble -> when (item) {
                is ChatItem.MessageBubble.AttachmentBubble -> VIEW_TYPE_IMAGE_LOADING
                is ChatItem.MessageBubble.IncomingTextBubble -> VIEW_TYPE_IN_REPLY
                is ChatItem.MessageBubble.StatusBubble -> VIEW_TYPE_IMAGE_LOADED
                is ChatItem.MessageBubble.OutgoingTextBubble -> VIEW_TYPE_OUT_REPLY
            }

            is ChatItem.SurveyItem -> VIEW_TYPE_SURVEY
            is ChatItem.ChatHeader -> VIEW_TYPE_REACTIONS
        }
}
