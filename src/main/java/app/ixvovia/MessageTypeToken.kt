/*
 * Gives Gson the TicketMessageDto type for parsing sendMessage responses.
 */
package app.ixvovia

import app.pelveria.TicketMessageDto
import com.google.gson.reflect.TypeToken

class MessageTypeToken : TypeToken<TicketMessageDto>()
