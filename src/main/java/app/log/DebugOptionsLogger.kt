package app.log

import android.content.SharedPreferences
import debugconfig.DebugOption
import debugconfig.EventLogger
import timber.log.Timber

/**
 * The debug manager of a debuggable build: reads each option from the debug options store by the
 * option's key (an option not stored reads as its default; a Double is stored as its text) and logs the debug events. The debug
 * manager itself is available, so DebugManagerAvailableOption (no key) reads true.
 */
class DebugOptionsLogger(private val options: SharedPreferences) : EventLogger {

    override fun logEvent(eventLog: DebugOption.EventLog, message: String) {
        Timber.tag(eventLog.toString()).d(message)
    }

    override fun isEnabled(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> readOption(option: DebugOption<T>): T? {
        if (option is DebugOption.DebugManagerAvailableOption) {
            return true as T
        }
        if (!options.contains(option.key)) {
            return option.defaultValue
        }
        return when (val default: Any? = option.defaultValue) {
            is Boolean -> options.getBoolean(option.key, default)
            is Long -> options.getLong(option.key, default)
            is Int -> options.getInt(option.key, default)
            is Double -> options.getString(option.key, null)?.toDoubleOrNull() ?: default
            else -> options.getString(option.key, default as String?)
        } as T?
    }

    override fun logEventMap(log: DebugOption.EventLog, message: Map<String, String>) {
        Timber.tag(log.toString()).d(message.toString())
    }

    companion object {
        /** The name of the debug options store (SharedPreferences). */
        const val STORE = "debug_options"
    }
}
