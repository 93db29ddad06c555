/*
 * Implements EventLogger as a no-op: events and event maps are dropped, and isEnabled reports a
 * private flag that starts false and is never reassigned here.
 */
package app.log

import debugconfig.DebugOption
import debugconfig.EventLogger

class NullLogger : EventLogger {
    private var enabled = false

    override fun logEvent(log: DebugOption.EventLog, event: String) {
    }

    /**
     * The cast is unchecked; the debug-manager-available option reads as false and every other
     * option reads as null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : Any> readOption(opt: DebugOption<T>): T? =
        when (opt) {
            is DebugOption.DebugManagerAvailableOption -> false as T
            else -> null
        }

    override fun logEventMap(log: DebugOption.EventLog, event: Map<String, String>) {
    }

    override fun isEnabled(): Boolean = this.enabled
}
