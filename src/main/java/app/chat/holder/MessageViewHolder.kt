package app.chat.holder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import chatui.BubbleType
import chatui.ChatMessage

/**
 * Абстрактный класс `MessageViewHolder` представляет базовый класс для ViewHolder'ов сообщений в чате.
 * Он определяет общий набор методов, которые должны быть реализованы для привязки данных сообщения
 * к UI-компонентам и настройки внешнего вида сообщения в бабле.
 * <p>
 * Конкретные реализации этого класса, такие как `ReceivedMessageViewHolder` и `OutgoingMessageViewHolder`,
 * обрабатывают логику отображения для различных типов сообщений.
 *
 * @param itemView Корневое представление ViewHolder'а.
 */
internal abstract class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Привязывает данные сообщения к View элементам.
     * Этот метод должен быть реализован для установки текстового содержимого
     * и других данных сообщения.
     *
     * @param data Объект {@link ChatMessage}, содержащий данные для привязки.
     */
    abstract fun bindData(data: ChatMessage)

    /**
     * Настраивает внешний вид бабла сообщения в зависимости от его положения в цепочке сообщений.
     * Этот метод используется для установки правильного фонового ресурса бабла.
     *
     * @param messageBubbleType Положение сообщения в бабле (см. {@link BubbleType}).
     */
    abstract fun bindBubble(messageBubbleType: BubbleType)
}
