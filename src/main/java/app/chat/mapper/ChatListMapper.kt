/*
 * Builds the flat chat list for a conversation. Messages are grouped by day, each group is headed
 * by a date item, and each message becomes a bubble whose group position depends on its
 * neighbours' senders. Anchored survey messages are inserted right after their anchor and count as
 * neighbours. A pending survey request hides them and is appended last.
 */
package app.chat.mapper

import app.chat5.DateItem
import app.chat5.DateSpec
import app.chat5.GroupPosition
import app.chat5.Item
import app.ticket2.MessageType
import app.ticket2.IxvoVia
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

fun IxvoVia.toDayGroups(locale: Locale): List<Item> {
    val today = LocalDate.now()
    val glued = mutableListOf<Item>()

    // groupBy keeps the order in which keys first appear, so day groups follow message order. A
    // null sentAt gives a TextDate with an empty value.
    val map = messages.groupBy {
        val date = it.sentAt?.toLocalDate()

        if (date == today) DateSpec.TodayDate
        else DateSpec.TextDate(value = it.sentAt?.format(
            DateTimeFormatter.ofPattern("d MMMM", locale)).orEmpty())
    }

    // Results are keyed by anchorMessageId, so if two results share an anchor, only the last one
    // is kept.
    val surveyLines = if (survey?.request != null)
        emptyMap() else survey?.result?.associateBy { it.anchorMessageId }.orEmpty()

    map.forEach { (date, messages) ->
        glued.add(DateItem(date))
        messages.forEachIndexed { idx, m ->
            val surveyMessages = surveyLines[m.id]?.messages.orEmpty()

            //Построение для сообщения, следующего за сообщением с опросом
            val prev = messages.getOrNull(idx - 1)
            val next = messages.getOrNull(idx + 1)
            val prevSurvey = prev?.let { surveyLines[it.id] }?.messages.orEmpty()
            // The previous neighbour is prev's last anchored message when prev has any, since
            // those are shown between prev and m. A non-regular one gives null. At the start of a
            // day, prev is null, so a new group starts.
            val prevType =
                if (prevSurvey.isEmpty()) prev?.isMine
                else prevSurvey.last().let { sm ->
                    if (sm.type == MessageType.REGULAR) sm.isMine else null
                }
            val nextType =
                if (surveyMessages.isEmpty()) next?.isMine
                else surveyMessages.first().let { sm ->
                    if (sm.type == MessageType.REGULAR) sm.isMine else null
                }
            glued.add(m.toBubble(bubbleTypeOf(m.isMine, prevType, nextType), locale))

            //Построение для сообщения с опросом
            surveyMessages.forEachIndexed { i, sm ->
                val prevSm = surveyMessages.getOrNull(i - 1)
                val nextSm = surveyMessages.getOrNull(i + 1)
                // The first anchored message compares with m and the last with next, so the run
                // joins the surrounding groups.
                val prevSurveyType =
                    if (prevSm != null) prevSm.let { p ->
                        if (p.type == MessageType.REGULAR) p.isMine else null
                    }
                    else m.isMine
                val nextSurveyType =
                    if (nextSm != null) nextSm.let { n ->
                        if (n.type == MessageType.REGULAR) n.isMine else null
                    }
                    else next?.isMine
                sm.toItem(bubbleTypeOf(sm.isMine, prevSurveyType, nextSurveyType), locale)?.let{ glued.add(it) }
            }
        }
    }

    //Построение для системного опроса
    survey?.request?.toSection()?.let {
        glued.add(it)
    }

    return glued
}

/**
 * A null neighbour never equals currentIsMine, so it acts as a sender change. For example, with
 * current=true, prev=null and next=true, the result is FIRST. With current=true, prev=true and
 * next=false, no branch matches and the result is LAST.
 */
private fun bubbleTypeOf(currentIsMine: Boolean, prevIsMine: Boolean?, nextIsMine: Boolean?): GroupPosition = when {
    currentIsMine != prevIsMine && currentIsMine != nextIsMine -> GroupPosition.SINGLE
    currentIsMine != prevIsMine && currentIsMine == nextIsMine -> GroupPosition.FIRST
    currentIsMine == prevIsMine && currentIsMine == nextIsMine -> GroupPosition.MIDDLE
    else -> GroupPosition.LAST
}
