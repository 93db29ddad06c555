/*
 * Maps a domain PushMessage to a PushMessageDto. Top-level fields are copied as they are. When
 * params is present, the nested params, buttons, custom header and HTML content are rebuilt as
 * DTOs. Along the way, showType and each button's isInside flag are encoded as integers.
 */
package chat.mapping

import app.model2.CustomHeaderDto
import app.model2.DialogButtonDto
import app.model2.HtmlContentDto
import app.model2.PushMessageDto
import app.model2.PushMessageParamsDto
import push.PushMessage
import push.PushMessageParams.ShowType

/**
 * Преобразуем бизнес-модель [PushMessage] в [PushMessageDto]
 */
fun PushMessage.toDataMessage(): PushMessageDto {
    val paramsDto = params?.let { paramsBM ->
        val showTypeInt = when (paramsBM.showType) {
            // Inverse of the showType codes in toDomainMessage; Dialog2 and other types are
            // written as 0, which reads back as Dialog2.
            ShowType.Toast2 -> 1; ShowType.Snack -> 2; ShowType.HeadsUp -> 3; ShowType.BottomSheet -> 4; else -> 0
        }
        // A null button element still yields a DTO, with every field null and the last argument
        // set to 1. Only isInside == true produces 0.
        val dialogButtonsDto = paramsBM.dialogButtons?.map { db ->
            DialogButtonDto(db?.key, db?.value, db?.type, db?.url, if (db?.isInside == true) 0 else 1)
        }
        val customHeaderDto = paramsBM.customHeader?.let { ch ->
            CustomHeaderDto(ch.imgUrl, ch.icoUrl, ch.bgColor, ch.text)
        }
        val htmlContentDto = paramsBM.htmlContent?.let { hc -> HtmlContentDto(hc.content, hc.source) }

        PushMessageParamsDto(paramsBM.chatMessageId, paramsBM.deeplink, showTypeInt, paramsBM.showCount,
            dialogButtonsDto, paramsBM.ttl, paramsBM.dr, paramsBM.data, paramsBM.header, paramsBM.hosts,
            paramsBM.allowedStatuses, customHeaderDto, htmlContentDto, paramsBM.inbox, paramsBM.inboxLifetime)
    }

    return PushMessageDto(orderId, messageId, messageType, message, paramsDto, isLocalDataInitialized, uuid,
        sendingTimestamp, deliveryTimestamp, isShown, channel.toString())
}
