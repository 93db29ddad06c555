package app.push2

import app.linkitems.Result
import app.model2.PushMessageDto
import chat.mapping.prepareOutgoing
import chat.mapping.toDomainMessage
import com.google.gson.reflect.TypeToken
import dto.BaseResponseDto
import json.JsonHelper
import push.Channel
import push.PushMessage

internal class DialogueResponseParser {

    fun parseDialogue(responseBody: String): Result<PushMessage> {
        return runCatching {
            // The throw is caught by the outer runCatching and becomes Result.Failure.
            if (responseBody.isBlank()) {
                throw Exception()
            }
            // A parse error is turned into null here, so the bare-dialog fallback below still
            // runs.
            val baseResponse: BaseResponseDto? = runCatching {
                JsonHelper.gson.fromJson<BaseResponseDto>(
                    /* json = */ responseBody,
                    /* typeOfT = */ ResponseTypeToken().type,
                )
            }.getOrNull()
            // Falls back to parsing the body as a bare dialog when the wrapped response has none
            val dialogDto: PushMessageDto? = baseResponse?.dialog ?: runCatching {
                JsonHelper.gson.fromJson<PushMessageDto>(
                    /* json = */ responseBody,
                    /* typeOfT = */ DialogueTypeToken().type,
                )?.takeUnless { it.message.isNullOrBlank() }
            }.getOrNull()
            val pushMessageDto: PushMessageDto? = dialogDto
                ?.prepareOutgoing(Channel.Dialogue)
            val pushMessage: PushMessage? = pushMessageDto?.toDomainMessage()
            if (pushMessage != null) {
                pushMessage
            } else {
                throw Exception()
            }
        }.fold(
            onSuccess = { Result.Success(it) },
            onFailure = { Result.Failure(Exception()) },
        )
    }


    /**
     * These TypeToken subclasses keep the generic type for Gson's fromJson.
     */
    private class ResponseTypeToken : TypeToken<BaseResponseDto>()

    private class DialogueTypeToken : TypeToken<PushMessageDto>()
}
