/*
 * Captures ChatShortMessagesResponse as a Type for Gson when decoding getShortMessages responses.
 */
package app.chat

import app.chat.dto.ChatShortMessagesResponse
import com.google.gson.reflect.TypeToken

class ShortMessagesTypeToken : TypeToken<ChatShortMessagesResponse>()
