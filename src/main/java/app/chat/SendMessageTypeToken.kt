/*
 * Captures ApiResponse as a Type for Gson when decoding sendMessage replies.
 */
package app.chat

import app.chat.dto.ApiResponse
import com.google.gson.reflect.TypeToken

class SendMessageTypeToken : TypeToken<ApiResponse>()
