/*
 * Exposes every cached short message as a flow of maps keyed by Long, with each stored dto
 * converted to a domain ChatShortMessage. The source flow is wrapped so that, when collected,
 * every emitted map is converted before it reaches the downstream collector. No conversion runs
 * until someone collects.
 */
package chat.usecase

import app.chat3.ChatShortMessage
import app.chat3.MessageBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import dagger.Lazy
import storage.MessageCache

class GetChatAllShortMessagesUseCase(
    chatShortMessagesRepositoryLazy: Lazy<MessageCache>,
) {

    private val chatShortMessagesRepository by lazy {
        chatShortMessagesRepositoryLazy.get()
    }

    //region public

    operator fun invoke(): Flow<Map<Long, List<ChatShortMessage>>> {
        // getAll() is called once per invoke, and the cache is resolved at that moment.
        return ShortMessagesMapFlow(
            flow = chatShortMessagesRepository.getAll(),
        )
    }

    //endregion

    // Maps stored short messages of every trip to domain short messages.
    private class ShortMessagesMapFlow(
        private val flow: Flow<Map<Long, List<app.chat.dto.ChatShortMessage>>>,
    ) : Flow<Map<Long, List<ChatShortMessage>>> {

        /**
         * Each collection starts a new collection of the wrapped source and routes its values
         * through a converting collector.
         */
        override suspend fun collect(collector: FlowCollector<Map<Long, List<ChatShortMessage>>>) {
            flow.collect(
                collector = ShortMessagesMapCollector(
                    collector = collector,
                )
            )
        }

        private class ShortMessagesMapCollector(
            private val collector: FlowCollector<Map<Long, List<ChatShortMessage>>>,
        ) : FlowCollector<Map<Long, List<app.chat.dto.ChatShortMessage>>> {

            override suspend fun emit(value: Map<Long, List<app.chat.dto.ChatShortMessage>>) {
                // mapValues keeps the keys unchanged, so only the lists are converted. A null id
                // or orderId becomes 0L, and a missing body or text becomes an empty Text. For
                // example, a dto with id null, orderId 5 and body null becomes ChatShortMessage(0,
                // 5, Text("")). Every body comes out as Text.
                collector.emit(
                    value.mapValues { (_, shortMessages) ->
                        shortMessages.map { shortMessage ->
                            ChatShortMessage(
                                id = shortMessage.id ?: 0L,
                                orderId = shortMessage.orderId ?: 0L,
                                body = MessageBody.Text(
                                    value = shortMessage.body?.text?.value ?: ""
                                )
                            )
                        }
                    }
                )
            }
        }
    }
}
