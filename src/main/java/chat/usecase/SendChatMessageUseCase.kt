/*
 * Sends a text message to a trip's chat and reports the outcome as a Result. The code first waits
 * for a non-blank hostname, then for a non-blank user token, each taken from its storage flow
 * through a filtering wrapper. It then reads the current language code, builds the request body,
 * calls the remote API and maps the returned code. The four dependencies are resolved lazily on
 * first use.
 */
package chat.usecase

import language.LanguageHandler
import app.chat.dto.ChatSendMessageBody
import app.linkitems.Result
import com.priravik.domain.model.chat_new.exception.ChatRemoteException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import dagger.Lazy
import storage.ChatApi
import storage.DeviceTokenStorage
import storage.PushTokenStorage

class SendChatMessageUseCase(
    chatHostnameRepositoryLazy: Lazy<DeviceTokenStorage>,
    chatUserTokenRepositoryLazy: Lazy<PushTokenStorage>,
    chatRemoteRepositoryLazy: Lazy<ChatApi>,
    languageHandlerLazy: Lazy<LanguageHandler>,
) {

    private val chatHostnameRepository by lazy {
        chatHostnameRepositoryLazy.get()
    }

    private val chatUserTokenRepository by lazy {
        chatUserTokenRepositoryLazy.get()
    }

    private val chatRemoteRepository by lazy {
        chatRemoteRepositoryLazy.get()
    }

    private val languageHandler by lazy {
        languageHandlerLazy.get()
    }

    //region public

    suspend operator fun invoke(tripId: Long, message: String): Result<Unit> {
        // filterNotNull drops nulls and the wrapper drops blank strings, so first() suspends until
        // a usable hostname arrives. It throws if the flow ends before one does.
        val hostnameFlow = ChatHostnameNonBlankFlow(chatHostnameRepository.get().filterNotNull())
        val hostname = hostnameFlow.first()
        // The token is requested only after a hostname has been obtained, and it is filtered the
        // same way.
        val userTokenFlow = ChatUserTokenNonBlankFlow(chatUserTokenRepository.get().filterNotNull())
        val userToken = userTokenFlow.first()
        // The current language code is sent as the locale.
        val languageToken = languageHandler.currentLanguage.code
        val chatMessageBody = ChatSendMessageBody.factory.create(message)

        val result = chatRemoteRepository.sendMessage(
            hostname = hostname,
            chatId = tripId,
            token = userToken,
            locale = languageToken,
            body = chatMessageBody,
        )

        // Only a resultCode of exactly 0 counts as success. A null result becomes a failure with
        // code -1 and empty details. For example, resultCode 3 with text "x" gives
        // Failure(ChatRemoteException(3, "x")).
        return if (result?.resultCode == 0) {
            Result.Success(Unit)
        } else {
            Result.Failure(
                ChatRemoteException(
                    code = result?.resultCode ?: -1,
                    details = result?.resultText ?: "",
                )
            )
        }
    }

    //endregion

    // Passes on only non-blank hostnames.
    private class ChatHostnameNonBlankFlow(
        private val flow: Flow<String>,
    ) : Flow<String> {

        /**
         * Each collection wraps the downstream collector so that only non-blank values get
         * through.
         */
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(
                collector = ChatHostnameNonBlankCollector(
                    collector = collector,
                )
            )
        }

        private class ChatHostnameNonBlankCollector(
            private val collector: FlowCollector<String>,
        ) : FlowCollector<String> {

            override suspend fun emit(value: String) {
                // isNotBlank rejects both empty and whitespace-only strings, so "  " is dropped
                // and collection continues.
                if (value.isNotBlank()) {
                    collector.emit(value)
                }
            }
        }
    }

    // Passes on only non-blank user tokens.
    private class ChatUserTokenNonBlankFlow(
        private val flow: Flow<String>,
    ) : Flow<String> {

        /**
         * Works like the hostname wrapper, applied to the token flow.
         */
        override suspend fun collect(collector: FlowCollector<String>) {
            flow.collect(
                collector = ChatUserTokenNonBlankCollector(
                    collector = collector,
                )
            )
        }

        private class ChatUserTokenNonBlankCollector(
            private val collector: FlowCollector<String>,
        ) : FlowCollector<String> {

            override suspend fun emit(value: String) {
                // Blank tokens are skipped, which keeps first() waiting for a real token.
                if (value.isNotBlank()) {
                    collector.emit(value)
                }
            }
        }
    }
}
