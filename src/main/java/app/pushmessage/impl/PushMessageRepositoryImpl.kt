/*
 * Stores push messages in a local DAO as JSON rows and republishes newly saved ones to observers
 * through a shared flow. saveMessage first applies an optional per-type show limit, then writes
 * the message, then emits it if asked. The finders read a row back and parse its JSON into a DTO.
 * All database access goes through one DAO that is fetched on first use.
 */
package app.pushmessage.impl

import app.entity.PushMessageDetailsEntity
import app.entity.PushMessageEntity
import app.logging3.logSevereError
import app.model2.PushMessageDto
import chat.message.MessageStore
import com.google.gson.reflect.TypeToken
import dao.NotificationDao
import json.JsonHelper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import dagger.Lazy

class PushMessageRepositoryImpl(
    private val pushMessageLocalDataSourceLazy: Lazy<NotificationDao>
) : MessageStore {

    private val localDataSource by lazy { pushMessageLocalDataSourceLazy.get() }

    /**
     * Collectors that start late on get() still receive up to the 10 most recently emitted
     * messages.
     */
    private val messagesFlow = MutableSharedFlow<PushMessageDto>(replay = 10)

    /**
     * Stores one message as a row keyed by its uuid, with a null uuid becoming an empty string and
     * the whole DTO kept as JSON. Any failure is logged and swallowed, so saveMessage carries on.
     */
    private suspend fun savePushMessageToDatabase(message: PushMessageDto) = kotlin.runCatching {
        localDataSource.insertAll(
            listOf(
                PushMessageEntity(
                    uuid = message.uuid.orEmpty(),
                    messageId = message.messageId,
                    deliveryTimestamp = message.deliveryTimestamp,
                    lifetimeDays = message.params?.inboxLifetime,
                    pushMessageJson = JsonHelper.toJson(message)
                )
            )
        )
    }.onFailure { logSevereError(it) }

    override suspend fun findByUuid(uuid: String): PushMessageDto? {
        val pushMessage: PushMessageEntity? = localDataSource.findByUuid(uuid)
        return kotlin.runCatching {
            // When no row matches, the JSON is null and Gson returns null. Malformed JSON is
            // logged and also yields null.
            val pushMessageDto: PushMessageDto? = JsonHelper.gson.fromJson(
                pushMessage?.pushMessageJson,
                object : TypeToken<PushMessageDto>() {}.type
            )
            pushMessageDto
        }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
    }

    override suspend fun markAllRead() {
        localDataSource.count()

        localDataSource.deleteAll()
    }

    override suspend fun findById(messageId: String): PushMessageDto? {
        val pushMessage: PushMessageEntity? = localDataSource.findByMessageId(messageId)
        return kotlin.runCatching {
            val pushMessageDto: PushMessageDto? = JsonHelper.gson.fromJson(
                pushMessage?.pushMessageJson,
                object : TypeToken<PushMessageDto>() {}.type
            )
            pushMessageDto
        }.onFailure { JsonHelper.logSevereError(it) }.getOrNull()
    }

    override suspend fun markRead(messageId: String) {
        // Passes the id as a one-element list, so only that message's row is targeted.
        localDataSource.deleteByIds(listOf(messageId))
    }

    override fun get(): Flow<PushMessageDto> = messagesFlow.asSharedFlow()

    override suspend fun saveMessage(message: PushMessageDto, notify: Boolean) {
        // A positive show limit caps how often a message type is stored
        message.params?.showCount?.takeIf { it > 0 }?.let { showCount ->
            val messageType = message.messageType.orEmpty()

            // A type with no details record starts at zero. For example, with a limit of 3 and 2
            // stored, 2 < 3, so a record with count 3 is written and the message is saved. The
            // next call sees 3 >= 3 and returns before saving or emitting.
            val count = localDataSource.findByType(messageType)?.showCount ?: 0

            if (count >= showCount) return

            localDataSource.insert(
                PushMessageDetailsEntity(
                    type = messageType,
                    showCount = count + 1
                )
            )
        }

        // This also runs when the limit check was skipped because showCount was null or not
        // positive.
        savePushMessageToDatabase(message)

        if (notify) messagesFlow.emit(message)
    }
}
