package app.data.local

import com.priravik.priravik.struct.ChatTicketNews

interface ItemStore {
    suspend fun saveItem(value: ChatTicketNews?)
    suspend fun getItemById(id: Long?): ChatTicketNews?
}
