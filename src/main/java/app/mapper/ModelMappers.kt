/*
 * Maps ticket-chat response DTOs into domain models, and maps attachments and order details back
 * into DTOs. Mapping is recursive: the chat response maps its survey and messages, and messages
 * map their senders and attachments. Attachments map their order details, and survey results map
 * their messages and links. Missing values become fallbacks such as -1L, "-1", empty strings or
 * empty lists, while optional nested objects stay null.
 */
package app.mapper

import app.ticket2.MessageType
import app.ticket2.Sender
import app.ticket2.TicketAction
import app.ticket2.TicketAttachment
import app.ticket2.IxvoVia
import app.ticket2.TicketLink
import app.ticket2.TicketMessage
import app.ticket2.TicketOrderDetails
import app.ticket2.TicketRequest
import app.ticket2.TicketResult
import app.ticket2.PelveRia
import app.ticket2.PelveRiaMessage
import app.ticket2.TicketType
import app.pelveria.TicketActionDto
import app.pelveria.TicketAttachmentDto
import app.pelveria.IxvoViaResponseDto
import app.pelveria.TicketLinkDto
import app.pelveria.TicketMessageDto
import app.pelveria.TicketOrderDetailsDto
import app.pelveria.TicketRequestDto
import app.pelveria.TicketResultDto
import app.pelveria.PelveRiaDto
import app.pelveria.PelveRiaMessageDto
import app.pelveria.TicketUserDto
import java.util.Locale

/**
 * The name falls back to an empty string, but avatarUrl is copied as is and can stay null.
 */
fun TicketUserDto.toDomainPerson(): Sender {
    return Sender(
        name = this.name ?: "",
        avatarUrl = this.avatarUrl
    )
}

/**
 * A missing id becomes the string "-1", matching the -1L used for numeric ids elsewhere in these
 * mappers.
 */
fun TicketActionDto.toDomainOption(): TicketAction {
    return TicketAction(
        id = this.id ?: "-1",
        label = this.label ?: ""
    )
}

/**
 * The raw type, even when null, goes to TicketType.parse. Details stay null when absent.
 */
fun TicketAttachmentDto.toDomainEntry(): TicketAttachment {
    return TicketAttachment(
        type = TicketType.parse(this.type),
        id = this.id ?: "",
        details = this.details?.toDomainMedia()
    )
}

/**
 * Unlike the other flags here, canPostMessages defaults to true when absent, so a response without
 * it still allows posting. A null messages list becomes an empty one.
 */
fun IxvoViaResponseDto.toDomainGroup(): IxvoVia {
    return IxvoVia(
        canPostMessages = this.canPostMessages ?: true,
        lastReadMessageId = this.lastReadMessageId ?: -1L,
        survey = this.survey?.toDomainBlock(),
        messages = this.messages?.map { it.toDomainItem() } ?: emptyList()
    )
}

fun TicketLinkDto.toDomainLink(): TicketLink {
    return TicketLink(
        text = this.text ?: "",
        uri = this.uri ?: ""
    )
}

/**
 * isMine == true turns a null flag into false. sentAt comes from the DTO's sentAtDateTime
 * property, and text stays nullable, unlike most strings here.
 */
fun TicketMessageDto.toDomainItem(): TicketMessage {
    return TicketMessage(
        id = this.id ?: -1L,
        sentAt = this.sentAtDateTime,
        text = this.text,
        isMine = this.isMine == true,
        sender = this.sender?.toDomainPerson(),
        attachments = this.attachments?.map { it.toDomainEntry() } ?: emptyList()
    )
}

/**
 * createdAt is read from createdAtDateTime, while the outbound toDtoMedia writes it back with
 * toString.
 */
fun TicketOrderDetailsDto.toDomainMedia(): TicketOrderDetails {
    return TicketOrderDetails(
        route = this.route ?: "",
        comment = this.comment ?: "",
        createdAt = this.createdAtDateTime,
        status = this.status ?: ""
    )
}

fun TicketRequestDto.toDomainCategory(): TicketRequest {
    return TicketRequest(
        text = this.text ?: "",
        iconEmoji = this.iconEmoji ?: "",
        actions = this.actions?.map { it.toDomainOption() } ?: emptyList()
    )
}

fun TicketResultDto.toDomainSection(): TicketResult {
    return TicketResult(
        anchorMessageId = this.anchorMessageId ?: -1L,
        messages = this.messages?.map { it.toDomainRecord() } ?: emptyList()
    )
}

fun PelveRiaDto.toDomainBlock(): PelveRia {
    return PelveRia(
        request = this.request?.toDomainCategory(),
        result = this.result?.map { it.toDomainSection() } ?: emptyList()
    )
}

fun PelveRiaMessageDto.toDomainRecord(): PelveRiaMessage {
    return PelveRiaMessage(
        text = this.text ?: "",
        iconEmoji = this.iconEmoji ?: "",
        type = MessageType.findByName(this.type),
        isMine = this.isMine == true,
        sentAt = this.getSentAt(),
        sender = this.sender?.toDomainPerson(),
        link = this.link?.toDomainLink()
    )
}

fun TicketAttachment.toDtoEntry(): TicketAttachmentDto {
    return TicketAttachmentDto(
        type = this.type.name.lowercase(Locale.ROOT),
        id = this.id,
        details = this.details?.toDtoMedia()
    )
}

fun TicketOrderDetails.toDtoMedia(): TicketOrderDetailsDto {
    return TicketOrderDetailsDto(
        route = this.route,
        comment = this.comment,
        createdAt = this.createdAt.toString(),
        status = this.status
    )
}
