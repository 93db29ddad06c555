package app.chat.holder

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.widget.TextViewCompat
import app.ui.bindings.CompactItemBinding
import app.ui.resolveThemeAttr
import attrs.AttrIds
import drawables.IconResources
import chatui.BubbleType
import chatui.ChatMessage
import chatui.MessageContent
import chatui.MessageStatus

/**
 * Класс `OutgoingMessageViewHolder` представляет ViewHolder для отображения **ИСХОДЯЩИХ** сообщений в чате.
 * Он наследуется от {@link MessageViewHolder} и отвечает за привязку данных сообщения
 * (например, текста, времени, статуса) к соответствующим UI-компонентам,
 * а также за настройку внешнего вида бабла отправителя.
 *
 * @param viewBinding Экземпляр {@link CompactItemBinding}, предоставляющий доступ к View элементам макета.
 */
internal class OutgoingMessageViewHolder(
    private val viewBinding: CompactItemBinding,
    private val onMessageLongClick: (text: String) -> Unit
) : MessageViewHolder(viewBinding.root) {
    /**
     * The listener sits on the bubble view and is replaced on every text bind, so it reports the
     * text of the current message.
     */
    private fun bindSender(data: MessageContent.TextContent) {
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
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_first_outgoing)
    }

    private val firstBubble: Drawable? get() = firstBubbleDrawable

    private val lastBubbleDrawable: Drawable? by lazy {
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_last_outgoing)
    }

    private val lastBubble: Drawable? get() = lastBubbleDrawable

    private val middleBubbleDrawable: Drawable? by lazy {
        androidx.core.content.ContextCompat.getDrawable(itemView.context, IconResources.bubble_middle_outgoing)
    }

    private val middleBubble: Drawable? get() = middleBubbleDrawable

    /**
     * Привязывает данные сообщения к View элементам.
     * Отображает текстовое содержимое, время и статус доставки исходящего сообщения.
     *
     * @param data Объект {@link ChatMessage}, содержащий данные для привязки.
     */
    override fun bindData(data: ChatMessage) {
        when (val fullContent = data.content) {
            is MessageContent.TextContent -> {
                bindSender(fullContent)
            }

            else -> {

            }
        }
        // Bubble, status and time are bound on every call, whatever the content type.
        bindBubble(data.bubbleType)
        bindStatus(data.status)
        with(viewBinding) {
            valueText.text = data.time
        }
    }

    /**
     * Настраивает внешний вид бабла сообщения в зависимости от его положения в цепочке сообщений.
     * <p>
     * Например, для первых и одиночных сообщений используется `bubble_first_outgoing`, для средних - `bubble_middle_outgoing`,
     * а для последних - `bubble_last_outgoing`.
     *
     * @param messageBubbleType Положение сообщения в бабле (см. {@link BubbleType}).
     */
    override fun bindBubble(messageBubbleType: BubbleType) {
        with(viewBinding) {
            // FIRST and SINGLE share one drawable. An exhaustive when without else means a new
            // BubbleType value must be mapped here.
            this.divider.background = when (messageBubbleType) {
                BubbleType.FIRST, BubbleType.SINGLE -> firstBubble
                BubbleType.MIDDLE -> middleBubble
                BubbleType.LAST -> lastBubble
            }
        }
    }

    /**
     * Привязывает статус сообщения к соответствующему UI-элементу.
     *
     * @param messageStatus Текущий статус сообщения (например, `SENT`, `READ`).
     */
    fun bindStatus(
        messageStatus: MessageStatus,
    ) {
        // Only SENT and READ map to an icon. For any other status the icon is cleared.
        val icon = when (messageStatus) {
            MessageStatus.SENT -> IconResources.ic_send_24dp
            MessageStatus.READ -> IconResources.ic_done_all_24dp
            else -> null
        }
        // The tint is applied on every bind, even when no icon is set.
        val colorOnSecondaryContainer = colorOnSecondaryContainer
        TextViewCompat.setCompoundDrawableTintList(viewBinding.valueText, ColorStateList.valueOf(colorOnSecondaryContainer))
        if (icon != null)
            viewBinding.valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon,
                0,
                0,
                0
            )
        else
            viewBinding.valueText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
    }

    /**
     * This is resolved from the theme on each access and is not cached.
     */
    private val colorOnSecondaryContainer: Int
        get() = run {
            itemView.context.resolveThemeAttr(
                AttrIds.colorOnSecondaryContainer
            )
        }
}
