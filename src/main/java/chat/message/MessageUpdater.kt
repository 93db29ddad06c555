/*
 * Declares updates to a message: setting its status or pressing one of its buttons.
 */
package chat.message

import app.model2.PushMessageDto

interface MessageUpdater {
    suspend fun updateStatus(message: PushMessageDto, status: String)
    suspend fun pressButton(message: PushMessageDto, buttonKey: String, buttonData: String)
}
