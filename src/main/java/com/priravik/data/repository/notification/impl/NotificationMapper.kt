package com.priravik.data.repository.notification.impl

import app.entity.Notification2 as NotificationEntity
import app.logging3.logSevereError
import app.model2.PushMessageDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NotificationMapper {

    private class NotificationTypeToken : TypeToken<PushMessageDto>()

    /**
     * @return [NotificationEntity] instance used in Data layer from [PushMessageDto]
     */
    fun toWrapper(notification: PushMessageDto?): NotificationEntity {
        /**
         * Any failure here is logged and turned into an empty NotificationEntity, so callers never
         * see an exception.
         */
        runCatching {
            if (notification == null) {
                NotificationEntity()
            } else {
                NotificationEntity(
                    uuid = notification.uuid ?: "",
                    messageId = notification.messageId,
                    deliveryTimestamp = notification.deliveryTimestamp,
                    inboxLifetime = notification.params?.inboxLifetime,
                    json = Gson().toJson(notification),
                )
            }
        }.fold(
            onSuccess = { return it },
            onFailure = {
                logSevereError(it)
                return NotificationEntity()
            },
        )
    }

    /**
     * @return [PushMessageDto] from [NotificationEntity] used in Data layer
     */
    fun fromWrapper(wrapper: NotificationEntity?, gson: Gson = Gson()): PushMessageDto? {
        // A null wrapper or empty json gives null, so the json!! below only runs on non-empty
        // json.
        if (wrapper?.json.isNullOrEmpty()) return null
        runCatching {
            gson.fromJson<PushMessageDto>(wrapper?.json!!, NotificationTypeToken().type)
        }.fold(
            onFailure = { return null },
            onSuccess = { return it?.copy(uuid = wrapper?.uuid) },
        )
    }

    /**
     * @return List of [PushMessageDto] from List of [NotificationEntity] used in Data layer
     */
    fun fromWrapperList(wrapper: List<NotificationEntity>?, gson: Gson = Gson()): List<PushMessageDto> {
        // Entries that fail to parse are dropped, and a null list gives an empty list. One Gson is
        // shared across all items.
        return wrapper?.mapNotNull { fromWrapper(it, gson) } ?: listOf()
    }

}
