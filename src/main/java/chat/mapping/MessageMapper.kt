package chat.mapping

import app.model2.PushMessageDto
import push.Channel
import push.CustomHeader
import push.DialogButton
import push.HtmlContent
import push.PushMessage
import push.PushMessageParams
import push.PushMessageParams.ShowType
import java.util.UUID

/**
 * Заполняем локальные данные сообщения (uuid, время доставки, канал), если они ещё не инициализированы.
 */
fun PushMessageDto.prepareOutgoing(channel: Channel): PushMessageDto {
    // Only an explicit true skips stamping. Null or false gets a new uuid, the current delivery
    // time and isShown = false, so a second call returns the message unchanged.
    return if (isLocalDataInitialized == true) {
        this
    } else {
        copy(
            isLocalDataInitialized = true,
            uuid = UUID.randomUUID().toString().ifBlank { null } ?: System.currentTimeMillis().toString(),
            deliveryTimestamp = System.currentTimeMillis(),
            isShown = false,
            channel = channel.toString()
        )
    }
}

/**
 * Преобразуем [PushMessageDto] в бизнес-модель [PushMessage].
 */
fun PushMessageDto.toDomainMessage(): PushMessage {
    val paramsBM = params?.let {
        val showTypeBM = when (it.showType) {
            1 -> ShowType.Toast2
            2 -> ShowType.Snack
            3 -> ShowType.HeadsUp
            4 -> ShowType.BottomSheet
            else -> ShowType.Dialog2
        }
        val customHeaderBM = it.customHeader?.let { ch ->
            CustomHeader(ch.imgUrl, ch.icoUrl, ch.bgColor, ch.text)
        }
        val htmlContentBM = it.htmlContent?.let { hc -> HtmlContent(hc.content, hc.source) }
        PushMessageParams(
            it.chatMessageId, it.deeplink ?: "", showTypeBM, it.showCount,
            it.dialogButtons?.map { dto ->
                DialogButton(dto?.key, dto?.value, dto?.type, dto?.url, dto?.outside)
            },
            it.ttl ?: 0, it.dr ?: 0, it.data, it.header, it.hosts,
            it.allowedStatuses, customHeaderBM, htmlContentBM, it.inbox ?: 0, it.inboxLifetime ?: 0
        )
    }

    // A null or unmatched channel name makes valueOf throw, and runCatching turns that into
    // Channel.Unknown.
    val channelBM: Channel = runCatching { Channel.valueOf(channel ?: "") }.getOrDefault(Channel.Unknown)
    return PushMessage(orderId, messageId, messageType, message ?: "", paramsBM, isLocalDataInitialized ?: false,
        uuid ?: "", sendingTimestamp ?: "", deliveryTimestamp ?: 0L, isShown ?: false, channelBM)
}
