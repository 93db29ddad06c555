/*
 * Shared Gson instance with an OffsetDateTime adapter, plus a toJson wrapper around it.
 */
package json

import app.json.time.OffsetDateTimeAdapter
import app.logging3.logSevereError
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.time.OffsetDateTime

object JsonHelper {

    val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            OffsetDateTime::class.java,
            OffsetDateTimeAdapter()
        )
        .create()

    /**
     * Failure yields an empty string instead of an exception, and is logged unless logException is
     * false.
     */
    fun toJson(obj: Any?, logException: Boolean = true) = runCatching {
        gson.toJson(obj)
    }.onFailure {
        if (logException) {
            logSevereError(it)
        }
    }.getOrNull() ?: ""
}
