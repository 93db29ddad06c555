// Stands in for the app's backend (not reachable here): the support tickets' handlers (ticket types,
// the rider's tickets, a ticket's messages, a new ticket or message, the rating of the answer), kept
// in BackendState (a ticket's messages under its id, support's own with mine = false).
package backend

import backend.StandInBackend.Call
import backend.StandInBackend.Reply

class TicketEndpoints(private val backend: StandInBackend) {
    private val state get() = backend.state

    private fun ok(body: Any? = mapOf("Success" to true)) = Reply(200, body)
    private fun fail(code: Int, message: String) = Reply(code, mapOf("Success" to false, "Message" to message))

    private fun authorized(handler: (Call, String) -> Reply): (Call) -> Reply = { call ->
        val phone = state.phoneFor(call.query["authKey"])
        if (phone == null || phone != call.phone) fail(401, "Not authorized") else handler(call, phone)
    }

    /** The rider's own ticket named by the call's first path segment. */
    private fun ownTicket(call: Call, phone: String) =
        call.args.firstOrNull()?.toLongOrNull()?.let { state.tickets[it] }?.takeIf { it.phone == phone }

    fun register(h: MutableMap<String, (Call) -> Reply>) {
        h["TicketTypes"] = authorized { _, _ -> ok(state.ticketTypes.map { (k, v) -> mapOf("key" to k, "value" to v) }) }
        // Trip -1 (or none) lists all the rider's tickets, else those about that trip; newest first.
        h["Tickets"] = authorized { call, phone ->
            val orderId = call.query["orderId"]?.toLongOrNull()?.takeIf { it != -1L }
            val list = state.tickets.values.filter { it.phone == phone && (orderId == null || it.orderId == orderId) }
                .sortedByDescending { it.id }
            ok(mapOf("Success" to true, "Tickets" to list.map(::ticketDto)))
        }
        h["TicketMessages"] = authorized { call, phone ->
            val ticket = ownTicket(call, phone) ?: return@authorized fail(404, "No such ticket")
            val list = state.messages[ticket.id].orEmpty()
            val answered = list.any { !it.mine }
            ok(mapOf(
                "Success" to true,
                "Flags" to mapOf("CanComment" to flag(ticket.status != CLOSED), "CanRating" to flag(answered && ticket.rating == null)),
                "Footer" to mapOf("Title" to state.ticketTypes[ticket.typeId.toString()], "Text" to ticket.status),
                "Messages" to list.map { note(it) }
            ))
        }
        // A new ticket when no open ticket is named (its type must be known), else a message on the rider's open ticket.
        h["SendTicket"] = authorized { call, phone ->
            val body = call.bodyMap()
            val text = body["text"]?.toString().orEmpty()
            if (text.isBlank()) return@authorized fail(400, "Text required")
            val id = (body["id"] as? Number)?.toLong()
            val ticket = if (id == null || id == -1L) {
                val type = (body["ticketType"] as? Number)?.toInt() ?: state.ticketTypes.keys.first().toInt()
                if (type.toString() !in state.ticketTypes) return@authorized fail(400, "Unknown ticket type")
                val orderId = (body["orderId"] as? Number)?.toLong()
                val cityId = orderId?.let { state.orders[it] }?.takeIf { it.phone == phone }?.cityId ?: state.cities.first().id
                BackendState.Ticket(state.nextId(), phone, type, orderId, System.currentTimeMillis(), cityId)
                    .also { state.tickets[it.id] = it }
            } else {
                state.tickets[id]?.takeIf { it.phone == phone } ?: return@authorized fail(404, "No such ticket")
            }
            if (ticket.status == CLOSED) return@authorized fail(409, "The ticket is closed")
            state.messages.getOrPut(ticket.id) { mutableListOf() }
                .add(BackendState.Message(state.nextId(), ticket.id, true, text, System.currentTimeMillis(), true))
            ok(mapOf("Success" to true, "ID" to ticket.id))
        }
        // The rider marks support's answer once; the ticket is then closed.
        h["RateTicket"] = authorized { call, phone ->
            val ticket = ownTicket(call, phone) ?: return@authorized fail(404, "No such ticket")
            val rating = call.bodyMap()["Rating"]?.toString()
            if (rating.isNullOrBlank()) fail(400, "Rating required")
            else if (ticket.rating != null) fail(409, "Already rated")
            else {
                ticket.rating = rating
                ticket.status = CLOSED
                ok()
            }
        }
    }

    private fun flag(on: Boolean) = if (on) "1" else "0"

    private fun ticketDto(t: BackendState.Ticket): Map<String, Any?> {
        val list = state.messages[t.id].orEmpty()
        return mapOf(
            "ID" to t.id, "BaseId" to t.cityId, "Status" to t.status, "Date" to Endpoints.displayDate(t.opened),
            "Phone" to t.phone, "NoteTypeId" to t.typeId, "NoteType" to state.ticketTypes[t.typeId.toString()],
            "SendTicket" to list.firstOrNull { it.mine }?.text, "NewMessagesExist" to list.count { !it.mine && !it.read }
        )
    }

    private fun note(m: BackendState.Message) = mapOf(
        "ID" to m.id, "NoteId" to m.id, "Date" to Endpoints.displayDate(m.sentAt), "Text" to m.text,
        "Type" to if (m.mine) 0 else 1, "IsRead" to if (m.read) 1 else 0, "UserName" to if (m.mine) null else SUPPORT
    )

    companion object {
        const val CLOSED = "CLOSED"
        const val SUPPORT = "Support"
    }
}
