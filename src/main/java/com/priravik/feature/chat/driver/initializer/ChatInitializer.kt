/*
 * Warms up the chat singletons at app startup through the App Startup library. create resolves the
 * Hilt singleton entry point, then a coroutine on Dispatchers.Default reads the websocket,
 * short-message and new-message managers so that the component constructs them off the calling
 * thread. It depends on no other initializer and does not wait for the coroutine, so the managers
 * may still be under construction when create returns.
 */
package com.priravik.feature.chat.driver.initializer

import android.content.Context
import androidx.startup.Initializer
import app.chat4.ChatWebSocketManager
import app.chat4.NewChatMessageManager
import app.chat4.ShortMessagesManager
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChatInitializer : Initializer<Unit> {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ChatEntryPoint {
        val coroutineScope: CoroutineScope
        val chatSettings: ChatWebSocketManager
        val chatRepository: ShortMessagesManager
        val chatStore: NewChatMessageManager
    }

    override fun create(context: Context) {
        initialize(context)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return emptyList()
    }

    fun initialize(context: Context) {
        val entryPoint = EntryPointAccessors.fromApplication(
            context,
            ChatEntryPoint::class.java,
        )

        entryPoint.coroutineScope.launch(Dispatchers.Default) {
            // The dependencies are only obtained here so that they get initialized
            entryPoint.chatSettings
            entryPoint.chatRepository
            entryPoint.chatStore
        }
    }
}
