/*
 * Contract for logging messages to EventLog channels and reading typed debug-option values.
 */
package debugconfig

interface EventLogger {

    fun logEvent(eventLog: DebugOption.EventLog, message: String)

    fun isEnabled(): Boolean

    fun <T : Any> readOption(option: DebugOption<T>): T?

    fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>)
}
