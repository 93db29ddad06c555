/*
 * Builds the value for the traceparent HTTP header in the W3C "version-traceId-spanId-flags"
 * layout. A non-blank debug option replaces the whole generated value.
 */
package app.http

import debugconfig.DebugOption
import debugconfig.EventLogger
import java.util.UUID

object TraceParentProvider {

    fun getHeaderName(): String = "traceparent"

    fun buildTraceParent(debugManager: EventLogger): String {
        val fixed = debugManager.readOption(DebugOption.TraceparentOption)

        val traceId = UUID.randomUUID().toString().replace("-", "")
        // The span id is the last 16 hex characters of a second UUID, while the trace id keeps all
        // 32.
        val spanId = UUID.randomUUID().toString().replace("-", "").takeLast(16)

        val value = if (fixed.isNullOrBlank()) {
            "00-$traceId-$spanId-00"
        } else {
            fixed
        }

        return value
    }
}
