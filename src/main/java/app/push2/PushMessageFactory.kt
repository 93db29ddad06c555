package app.push2

import app.logging3.logSevereError
import app.model2.PushMessageDto
import app.model2.PushMessageParamsDto
import chat.mapping.toDomainMessage
import com.google.gson.reflect.TypeToken
import debugconfig.DebugOption
import debugconfig.EventLogger
import json.JsonHelper
import push.Channel
import push.PushMessage
import javax.inject.Provider
import java.util.UUID

class PushMessageFactory(
    debugManagerLazy: Provider<EventLogger>,
) {

    class ParamsTypeToken : TypeToken<PushMessageParamsDto>()

    private val debugManager by lazy { debugManagerLazy.get() }

    fun createMessage(data: Map<String, String>, channel: Channel): PushMessage {
        debugManager.logEventMap(DebugOption.EventLog.PushMessageLog, data)
        // A missing key leaves that field null.
        val orderId = data["orderid"]
        val messageId = data["messageid"]
        val messageType = data["messagetype"]
        val message = data["message"]
        // Absent or blank params give null params. A JSON parse failure is logged and also gives
        // null, and the outer runCatching catches anything thrown while logging, so bad params do
        // not make this method throw.
        val params = data["params"]?.takeIf { it.isNotBlank() }?.let { json ->
            runCatching {
                runCatching { JsonHelper.gson.fromJson<PushMessageParamsDto>(json, ParamsTypeToken().type) }
                    .onFailure { t -> logSevereError(JsonHelper, t) }.getOrNull()
            }.getOrNull()
        }
        val timestamp = data["timestamp"]
        val uuid = UUID.randomUUID().toString().takeIf { it.isNotBlank() } ?: System.currentTimeMillis().toString()
        return PushMessageDto(
            orderId = orderId,
            messageId = messageId,
            messageType = messageType,
            message = message,
            params = params,
            isLocalDataInitialized = true,
            uuid = uuid,
            sendingTimestamp = timestamp,
            deliveryTimestamp = System.currentTimeMillis(),
            isShown = false,
            channel = channel.toString(),
        ).toDomainMessage()
    }
}
