package com.priravik.data.repository.notification.impl

import app.entity.Notification2
import app.logging3.logSevereError
import app.model2.PushMessageDto
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NotificationMapper {

    private class NotificationTypeToken : TypeToken<PushMessageDto>()

    /**
     * @return [Notification2] instance used in Data layer from [PushMessageDto]
     */
    fun toWrapper(notification: PushMessageDto?): Notification2 {
        /**
         * Any failure here is logged and turned into an empty Notification2, so callers never
         * see an exception.
         */
        runCatching {
            if (notification == null) {
                Notification2()
            } else {
                Notification2(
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
                return Notification2()
            },
        )
    }

    /**
     * @return [PushMessageDto] from [Notification2] used in Data layer
     */
    fun fromWrapper(wrapper: Notification2?, gson: Gson = Gson()): PushMessageDto? {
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
     * @return List of [PushMessageDto] from List of [Notification2] used in Data layer
     */
    fun fromWrapperList(wrapper: List<Notification2>?, gson: Gson = Gson()): List<PushMessageDto> {
        // Entries that fail to parse are dropped, and a null list gives an empty list. One Gson is
        // shared across all items.
        return wrapper?.mapNotNull { fromWrapper(it, gson) } ?: listOf()
    }

}
