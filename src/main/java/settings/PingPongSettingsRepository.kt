/*
 * Reads the "WSPingPongSettings" system parameter as JSON and converts it to an IntPair.
 */
package settings

import app.mapping4.toPair
import app.settings2.ListParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import json.JsonUtils
import pingpong.IntPair
import pingpong.dto.WSPingPongSettingsDto

class PingPongSettingsRepository(private val getObjectSystemParameterProvider: ListParameters) {

    /**
     * Any exception while reading or parsing, or a null DTO, gives null instead of throwing.
     */
    fun loadSettings(): IntPair? = Gson()
        .runCatching {
            fromJson<WSPingPongSettingsDto?>(
                getObjectSystemParameterProvider.getParameter("WSPingPongSettings").let(JsonUtils::parse),
                PingPongSettingsToken().type
            )
        }.getOrNull()?.toPair()


    /**
     * The TypeToken subclass keeps the nullable generic type available to Gson at runtime.
     */
    class PingPongSettingsToken : TypeToken<WSPingPongSettingsDto?>()
}
