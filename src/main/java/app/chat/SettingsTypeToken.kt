/*
 * Captures ChatSettingsResponse as a Type for Gson when decoding getSettings responses.
 */
package app.chat

import app.chat.dto.ChatSettingsResponse
import com.google.gson.reflect.TypeToken

class SettingsTypeToken : TypeToken<ChatSettingsResponse>()
