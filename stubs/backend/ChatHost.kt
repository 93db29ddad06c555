// Stands in for the app's backend (not reachable here): the chat host the login's ChatSettings name,
// served under /chat/ on the stand-in server. A rider is known by the `token` header (the authKey of a
// confirmed session) and reaches only the chats of its own orders; messages live in BackendState.
package backend

import backend.StandInBackend.Call
import backend.StandInBackend.Reply
import java.time.Instant

class ChatHost(private val backend: StandInBackend) {
    private val state get() = backend.state

    private fun ok(body: Any?) = Reply(200, body)
    private fun result(code: Int, text: String) = mapOf("resultCode" to code, "resultText" to text)

    /** The handler runs only for a token of a confirmed session. */
    private fun authorized(handler: (Call, String) -> Reply): (Call) -> Reply = { call ->
        val phone = state.phoneFor(call.headers["token"])
        if (phone == null) Reply(401, result(401, "Not authorized")) else handler(call, phone)
    }

    /** The order [chatId] when it is one of the rider's. */
    private fun chatOf(call: Call, phone: String): BackendState.Order? =
        call.args.firstOrNull()?.toLongOrNull()?.let { state.orders[it] }?.takeIf { it.phone == phone }

    private fun body(text: String) = mapOf("text" to mapOf("value" to text))

    fun register(h: MutableMap<String, (Call) -> Reply>) {
        h["GetChatSettings"] = authorized { _, _ ->
            ok(mapOf(
                "typingEvent" to mapOf("animationTimeSeconds" to state.chatTypingSeconds, "intervalSecondsSendingEvent" to state.chatTypingSeconds),
                "requestPeriodSeconds" to state.chatPollSeconds,
                "requestPeriodForActiveChatSeconds" to state.chatActivePollSeconds
            ))
        }
        h["GetChatMessages"] = authorized { call, phone ->
            val order = chatOf(call, phone) ?: return@authorized Reply(404, result(404, "No such chat"))
            val lastId = call.query["lastId"]?.toLongOrNull() ?: 0
            ok(mapOf("messages" to state.messages[order.id].orEmpty().filter { it.id > lastId }.map {
                mapOf("id" to it.id, "isIncoming" to !it.mine, "type" to "text", "isNew" to (!it.mine && !it.read),
                    "time" to Instant.ofEpochMilli(it.sentAt).toString(), "body" to body(it.text),
                    "authorName" to if (it.mine) state.profiles[phone]?.get("Name") else DRIVER)
            }))
        }
        h["GetChatShortMessages"] = authorized { call, phone ->
            val lastId = call.query["lastId"]?.toLongOrNull() ?: 0
            val mine = state.orders.values.filter { it.phone == phone }.map { it.id }.toSet()
            ok(mapOf("messages" to mine.flatMap { state.messages[it].orEmpty() }
                .filter { !it.mine && !it.read && it.id > lastId }.sortedBy { it.id }
                .map { mapOf("id" to it.id, "orderId" to it.orderOrTicket, "body" to body(it.text)) }))
        }
        h["SetChatMessagesAsRead"] = authorized { call, phone ->
            val ids = (call.bodyMap()["messagesIds"] as? List<*>).orEmpty().mapNotNull { (it as? Number)?.toLong() }.toSet()
            state.orders.values.filter { it.phone == phone }
                .flatMap { state.messages[it.id].orEmpty() }.filter { it.id in ids }.forEach { it.read = true }
            ok(result(0, "OK"))
        }
        h["CreateChatMessage"] = authorized { call, phone ->
            val order = chatOf(call, phone) ?: return@authorized Reply(404, result(404, "No such chat"))
            val text = ((call.bodyMap()["body"] as? Map<*, *>)?.get("text") as? Map<*, *>)?.get("value")?.toString()
            if (text.isNullOrBlank()) return@authorized Reply(400, result(400, "Empty message"))
            state.messages.getOrPut(order.id) { mutableListOf() }
                .add(BackendState.Message(state.nextId(), order.id, true, text, System.currentTimeMillis(), false))
            ok(result(0, "OK"))
        }
    }

    companion object {
        const val DRIVER = "Driver"
    }
}
