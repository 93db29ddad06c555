package app.chat.holder

import android.graphics.drawable.Drawable
import androidx.core.view.isVisible
import app.ui.bindings.CardItemBinding
import app.ui.dpToPxInt
import app.ui.setPaddingTop
import drawables.IconResources
import chatui.BubbleType
import chatui.ChatMessage
import chatui.MessageContent

/**
 * Класс `ReceivedMessageViewHolder` представляет ViewHolder для отображения **ПОЛУЧЕННЫХ** сообщений в чате.
 * Он наследуется от {@link MessageViewHolder} и отвечает за привязку данных сообщения
 * (текста, заголовка, времени) к соответствующим UI-компонентам,
 * а также за настройку внешнего вида бабла получателя и видимости аватара собеседника.
 *
 * @param viewBinding Экземпляр {@link CardItemBinding}, предоставляющий доступ к View элементам макета.
 */
internal class ReceivedMessageViewHolder(
    private val viewBinding: CardItemBinding,
    private val onMessageLongClick: (text: String) -> Unit
) : MessageViewHolder(viewBinding.root) {
    /**
     * The long-click listener sits on the bubble view, not the text. It is replaced on every text
     * bind, so it always reports the text of the current message.
     */
    private fun bindText(data: MessageContent.TextContent) {
        with(viewBinding) {
            titleText.text = data.text
            divider.setOnLongClickListener {
                onMessageLongClick(data.text)
                true
            }
        }
    }

    /**
     * Each drawable loads once per holder on first use, then is reused across rebinds.
     */
    private val firstBubbleDrawable: Drawable? by lazy {
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_first_incoming)
    }

    private val firstBubble: Drawable? get() = firstBubbleDrawable

    private val lastBubbleDrawable: Drawable? by lazy {
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_last_incoming)
    }

    private val lastBubble: Drawable? get() = lastBubbleDrawable

    private val middleBubbleDrawable: Drawable? by lazy {
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_middle_incoming)
    }

    private val middleBubble: Drawable? get() = middleBubbleDrawable

    /**
     * Привязывает данные сообщения к View элементам.
     * Этот метод отображает текстовое содержимое, заголовок и время сообщения.
     * Если заголовка нет, он скрывается, а у текста появляется верхний отступ.
     *
     * @param data Объект {@link ChatMessage}, содержащий данные для привязки.
     */
    override fun bindData(data: ChatMessage) {
        with(viewBinding) {
            when (val fullContent = data.content) {
                is MessageContent.TextContent -> {
                    bindText(fullContent)
                }

                else -> {

                }
            }

            bindBubble(data.bubbleType)
            // The title is hidden when it is null or blank.
            valueText.isVisible = !data.user.isNullOrBlank()
            valueText.text = data.user
            // Without a title the text gets an 8dp top padding. With a title the padding is 0.
            if (!data.user.isNullOrBlank())
                titleText.setPaddingTop(0)
            else titleText.setPaddingTop(viewBinding.root.context.dpToPxInt(8))
            subtitleText.text = data.time
        }
    }

    /**
     * Настраивает внешний вид бабла сообщения в зависимости от его положения в цепочке сообщений.
     * <p>
     * Например, для первых и одиночных сообщений используется `bubble_first_incoming`, для средних - `bubble_middle_incoming`,
     * а для последних - `bubble_last_incoming`. Также управляет видимостью аватара.
     *
     * @param messageBubbleType Положение сообщения в бабле (см. {@link BubbleType}).
     */
    override fun bindBubble(messageBubbleType: BubbleType) {
        with(viewBinding) {
            // This is an exhaustive when without else, so adding a BubbleType value breaks
            // compilation here until it is mapped.
            this.divider.background = when (messageBubbleType) {
                BubbleType.FIRST, BubbleType.SINGLE -> firstBubble
                BubbleType.MIDDLE -> middleBubble
                BubbleType.LAST -> lastBubble
            }
            // Only the last or single message of a run shows the avatar, so each run gets one
            // avatar.
            this.avatarImage.isVisible = messageBubbleType == BubbleType.LAST || messageBubbleType == BubbleType.SINGLE
        }

    }
}
