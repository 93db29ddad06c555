/*
 * Checks each response for a dialogue message. It parses the body, passes the data from a
 * successful result to the send use case, and returns the original response unchanged without
 * calling doRequest.
 */
package app.push3

import http.Request2
import http.Response2
import interceptor.ResponseInterceptor
import app.linkitems.Result
import app.push2.DialogueResponseParser
import app.push2.SendPushMessageUseCase

internal class PushResponseInterceptor(
    private val getPushMessageFromResponseUseCase: DialogueResponseParser,
    private val savePushMessageUseCase: SendPushMessageUseCase
  ) : ResponseInterceptor {

  override suspend fun intercept(response: Response2, doRequest: suspend (Request2) -> Response2): Response2 {
    val result = getPushMessageFromResponseUseCase.parseDialogue(response.body)
    // Any result that isn't Success is treated as no data, so nothing is sent.
    val data = if (result is Result.Success) result.data else null

    if (data != null){
      savePushMessageUseCase.sendMessage(data)
    }
    return response
  }
}
