package app.push2

import app.model2.PushMessageDto
import chat.mapping.toDomainMessage
import chat.message.MessageStore
import dagger.Lazy
import push.PushMessage
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GetPushMessageUseCase internal constructor(
    pushMessageRepositoryLazy: Lazy<MessageStore>,
) {

    private val pushMessageRepository by lazy { pushMessageRepositoryLazy.get() }

    fun getMessages(): Flow<PushMessage> {
        // Nothing is mapped until a collector calls collect, and each collect starts its own
        // collection of the store's flow.
        return MappedPushMessageFlow(pushMessageRepository.get())
    }


    private class MappedPushMessageFlow(private val flow: Flow<PushMessageDto>) : Flow<PushMessage> {
        override suspend fun collect(collector: FlowCollector<PushMessage>) {
            flow.collect(MappedPushMessageCollector(collector))
        }

        private class MappedPushMessageCollector(private val collector: FlowCollector<PushMessage>) : FlowCollector<PushMessageDto> {
            override suspend fun emit(value: PushMessageDto) {
                // Each item is mapped inside the upstream emit, so a slow downstream collector
                // suspends the store's flow.
                collector.emit(value.toDomainMessage())
            }
        }
    }
}
