// Stands in for the app's backend (not reachable here): its analytics host, the address the Ping
// answer names as AnalyticsTransferUrl. It starts analytics sessions for an app key and keeps the
// event batches the app sends in a session it started.
package backend

import backend.StandInBackend.Call
import backend.StandInBackend.Reply

class AnalyticsHost(private val backend: StandInBackend) {
    private val state get() = backend.state

    fun register(h: MutableMap<String, (Call) -> Reply>) {
        // api/public/v<scheme>/send_events/<app key>/start?userPseudoId=..&deviceSessionId=..: a new session;
        // api/public/v<scheme>/send_events/<app key>?..&sessionId=..&batchSize=..: a batch of events in it.
        h["api"] = { call ->
            val app = call.args.getOrNull(3)
            val session = call.query["sessionId"]
            when {
                call.args.getOrNull(0) != "public" || call.args.getOrNull(2) != "send_events" || app.isNullOrBlank() ->
                    Reply(404, mapOf("Message" to "Unknown analytics call"))
                call.args.getOrNull(4) == "start" -> {
                    val id = state.nextId().toString()
                    state.analyticsSessions[id] = app
                    Reply(200, mapOf("sessionId" to id))
                }
                session == null || state.analyticsSessions[session] != app -> Reply(400, mapOf("Message" to "No such session"))
                else -> {
                    @Suppress("UNCHECKED_CAST")
                    val events = (call.bodyMap()["events"] as? List<Map<String, Any?>>).orEmpty()
                    events.forEach {
                        state.analyticsEvents.add(BackendState.AnalyticsEvent(session, it["event_name"]?.toString().orEmpty(),
                            it["event_params"]?.toString()))
                    }
                    Reply(200, mapOf("Success" to true))
                }
            }
        }
    }
}
