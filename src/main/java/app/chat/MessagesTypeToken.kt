/*
 * Captures ChatMessagesResponse as a Type for Gson when decoding getMessages responses.
 */
package app.chat

import app.chat.dto.ChatMessagesResponse
import com.google.gson.reflect.TypeToken

class MessagesTypeToken : TypeToken<ChatMessagesResponse>()
